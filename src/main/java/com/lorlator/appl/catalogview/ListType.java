package com.lorlator.appl.catalogview;

/**
 * The kind of a course list.
 */
public enum ListType {
    ENROLLMENTSLIST;

    /**
     * Not assigned in this class, so debugFlag returns null here.
     */
    private static String debug;

    /** When set, the scans over the list entries stop after their first element. */
    public static String debugFlag() {
        return debug;
    }
}
