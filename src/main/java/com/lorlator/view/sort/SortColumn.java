package com.lorlator.view.sort;

public enum SortColumn {
  DATE_POSTED
}
