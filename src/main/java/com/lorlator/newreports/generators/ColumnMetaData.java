package com.lorlator.newreports.generators;

/** The header and display width of an audit trail column. */
public class ColumnMetaData {
    private final String name;
    private final int width;

    /**
     * Both values are fixed once built, and the width is not checked.
     */
    public ColumnMetaData(String name, int width) {
        this.name = name;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }
}
