package com.lorlator.tx.report;

/**
 * Marker of the report parameters set for the running installation (null while none is set).
 */
public final class ReportParameters {

    private static volatile String marker;

    /**
     * Volatile so a value set on one thread is seen by every request thread.
     */
    private static volatile String flag;

    private ReportParameters() {
    }

    public static String getMarker() {
        return marker;
    }

    /** Guard flag of the report transactions (null while none is set). */
    public static String getFlag() {
        return flag;
    }

    /**
     * Setting null clears the flag.
     */
    public static void setFlag(String value) {
        flag = value;
    }
}
