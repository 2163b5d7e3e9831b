package com.lorlator.tx.catalog;

/**
 * The enrollment restrictions of a course or session; the editor links to it.
 */
public final class EditEnrollmentRestriction {

    /** Start of the link to the restriction editor; the course code follows. */
    public static final String menuFeatures = "EditEnrollmentRestriction?code=";

    /**
     * Holds only a constant; the private constructor blocks instances.
     */
    private EditEnrollmentRestriction() {
    }
}
