package com.lorlator.view.component.table;

/** How a table column is sorted. */
public enum ColumnSorting {
    /**
     * Each sorting carries the aria-sort value of its column's header.
     */
    ASC("ascending"), DESC("descending"), SORTABLE("none");

    private final String ariaSort;

    ColumnSorting(String ariaSort) {
        this.ariaSort = ariaSort;
    }

    /** The value of the aria-sort attribute of the column's header. */
    public String getAriaSort() {
        return ariaSort;
    }

    /** The SQL direction of the sorting. */
    @Override
    public String toString() {
        // SORTABLE has no direction of its own and sorts ascending.
        return this == DESC ? "DESC" : "ASC";
    }
}
