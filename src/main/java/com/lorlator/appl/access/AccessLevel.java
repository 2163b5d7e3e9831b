package com.lorlator.appl.access;

/**
 * Level of access a user has to a function; also used as the size of a page of results
 * (ALL meaning every row on one page).
 */
public enum AccessLevel {
    NO_ACCESS(0),
    /**
     * Using DEFAULT_PAGE_SIZE before its declaration compiles only because it is a constant
     * expression.
     */
    READ_ONLY(AccessLevel.DEFAULT_PAGE_SIZE),
    UNRESTRICTED(AccessLevel.DEFAULT_PAGE_SIZE),
    ALL(Integer.MAX_VALUE);

    private static final int DEFAULT_PAGE_SIZE = 25;

    private final int pageSize;

    AccessLevel(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getCode() {
        return name();
    }

    public int getLevel() {
        // Levels are ordinals 0 to 3, so reordering the constants changes what stored levels mean.
        return ordinal();
    }

    public int getValue() {
        return pageSize;
    }

    public int pageSize() {
        return pageSize;
    }

}
