package com.lorlator.view.component.user;

/** The widths of input fields. */
public enum FieldSize {
    /**
     * Thirty columns become the size attribute of the user search field.
     */
    MEDIUM(30);

    private final int columns;

    FieldSize(int columns) {
        this.columns = columns;
    }

    /** The width in characters. */
    public int getColumns() {
        return columns;
    }
}
