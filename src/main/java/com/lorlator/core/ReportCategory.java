package com.lorlator.core;

/**
 * The category a report is listed under.
 */
public enum ReportCategory {
    /**
     * Renaming this constant changes the text that name() returns and valueOf() accepts.
     */
    CERTIFICATIONS
}
