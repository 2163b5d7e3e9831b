package com.lorlator.appl.enablement;

/**
 * Whether a course of a learner is enabled, that is, open to be taken.
 */
public enum EnabledState {
    /**
     * The only state in which the course is open to be taken.
     */
    ENABLED,
    DISABLED
}
