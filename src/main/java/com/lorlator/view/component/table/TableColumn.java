package com.lorlator.view.component.table;

public class TableColumn<T> {
}
