package com.lorlator.view.component.table;

public enum ColumnSorting {
  ASC, DESC, SORTABLE
}
