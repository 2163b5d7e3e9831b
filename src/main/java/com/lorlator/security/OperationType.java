package com.lorlator.security;

/**
 * The kind of operation recorded in the activity log.
 */
public enum OperationType {
    LAUNCH_OPERATION,
    /** An object was read. */
    ACCESS,
    /**
     * INSERT, UPDATE and SAVE are recorded for approval steps; UPDATE also for other changes.
     */
    INSERT,
    UPDATE,
    SAVE,
    /** An object was removed. */
    DELETE
}
