package com.lorlator.appl.enablement;

/**
 * What was done to an enrolment.
 */
public enum Operation {
    /**
     * The only operation, so a result's operation is either UPDATE or unset.
     */
    UPDATE
}
