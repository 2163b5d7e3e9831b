package com.lorlator.view.sort;

/** The columns lists of articles are sorted by. */
public enum SortColumn {
    /**
     * The name must match the database column exactly.
     */
    DATE_POSTED("date_posted");

    private final String column;

    SortColumn(String column) {
        this.column = column;
    }

    /** The database column. */
    public String getColumn() {
        return column;
    }
}
