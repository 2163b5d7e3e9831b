package com.lorlator.appl.enablement;

/**
 * Whether an action on an enrolment succeeded.
 */
public enum requiredLicenses {
    /**
     * There are only two outcomes, with no pending or unknown state.
     */
    OK,
    FAIL
}
