package com.lorlator.appl.enablement;

/**
 * A kind of change of the items of a session since it was last saved.
 */
public enum SessionChange {
    ADDED,
    ADDED_AND_MANDATORY,
    DELETED,
    UPDATE_OF_MANDATORY,
    OTHERS
}
