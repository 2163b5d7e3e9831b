package com.lorlator.view.component.table;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.TD;

/** A column of a data table: the value it shows for a row, and how its cells are styled. */
public abstract class TableColumn<T> {

    /** Renders a row's value into its cell. */
    public interface CellRenderer<T> {
        void render(TD cell, T row);
    }

    private String cssClass;
    private boolean styled;

    /** The value the column shows for the row. */
    public abstract Object getValue(T row);

    /** Renders the row's value, escaped for HTML, into the cell. */
    public CellRenderer<T> getRenderer() {
        // The value is read when the cell is rendered, not when the renderer is made; a null value
        // gives an empty cell.
        return (cell, row) -> {
            final Object value = getValue(row);
            cell.addElement(value == null ? "" : StringEscapeUtils.escapeHtml4(value.toString()));
        };
    }

    /** The style class of the column's cells; null for none. */
    public String getCssClass() {
        return cssClass;
    }

    /**
     * Null leaves the column's cells without a class.
     */
    protected void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    /** Whether the table's cell style applies to the column's cells. */
    public boolean isStyled() {
        return styled;
    }
}
