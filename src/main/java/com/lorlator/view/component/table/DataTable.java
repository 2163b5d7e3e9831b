package com.lorlator.view.component.table;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** A table of rows with a column for each of its columns. */
public abstract class DataTable<T> {

    protected final List<T> rows;
    protected final List<TableColumn<T>> columns;
    protected final ResourceBundle bundle;
    protected final String cssClass;

    protected DataTable(List<T> rows, List<TableColumn<T>> columns, ResourceBundle bundle, String cssClass) {
        // Null lists become empty lists, so render makes an empty header and body instead of
        // failing.
        this.rows = rows == null ? new ArrayList<>() : rows;
        this.columns = columns == null ? new ArrayList<>() : columns;
        this.bundle = bundle;
        this.cssClass = cssClass;
    }

    /** The table; the header row names the columns by their classes' names in the bundle. */
    public Element render(String checkItemName) {
        final Table table = new Table();
        if (cssClass != null) {
            table.setClass(cssClass);
        }
        final TR header = new TR();
        for (final TableColumn<T> column : columns) {
            // A header is looked up by its column's simple class name, so columns of one class
            // share a header; a missing key or bundle leaves it empty.
            final String key = column.getClass().getSimpleName();
            header.addElement(new TH(StringEscapeUtils.escapeHtml4(bundle != null && bundle.containsKey(key)
                    ? bundle.getString(key) : "")));
        }
        table.addElement(new THead().addElement(header));
        final TBody body = new TBody();
        renderRows(body, rows, checkItemName);
        return table.addElement(body);
    }

    /** A new row of the table for the item. */
    protected TR createRow(T item) {
        // Subclasses may return their own row for the item; a class set here is replaced when a
        // check item name is given.
        return new TR();
    }

    /** Adds a row with a cell of each column for each item. */
    protected void renderRows(TBody body, List<T> items, String checkItemName) {
        for (final T item : items) {
            final TR row = createRow(item);
            // The check item name becomes the class of every row; null or empty leaves the row's
            // class as createRow made it.
            if (checkItemName != null && !checkItemName.isEmpty()) {
                row.setClass(checkItemName);
            }
            // Cells follow the columns' order, so they line up with the header.
            for (final TableColumn<T> column : columns) {
                final TD cell = new TD();
                column.getRenderer().render(cell, item);
                // The column's class is set after the renderer runs, replacing any class the
                // renderer set on the cell.
                if (column.getCssClass() != null) {
                    cell.setClass(column.getCssClass());
                }
                row.addElement(cell);
            }
            body.addElement(row);
        }
    }
}
