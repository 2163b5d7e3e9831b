/*
 * Holds a program session's id, title and items, filed by course key and item code.
 */
package com.lorlator.appl.enablement;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

/**
 * A session of a program and its items, by course key and item code.
 */
public class ObjectInfo {
    private final String id;
    private final String title;
    /**
     * Rows are course keys and columns are item codes, and adding the same pair again replaces the
     * item. getItems hands out this live table.
     */
    private final Table<String, String, ChargeItem> items = HashBasedTable.create();

    public ObjectInfo(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Table<String, String, ChargeItem> getItems() {
        return items;
    }

    public void addItem(String courseKey, String itemCode, ChargeItem item) {
        items.put(courseKey, itemCode, item);
    }
}
