package com.lorlator.view.component.table;

public class DataTable<T> {
}
