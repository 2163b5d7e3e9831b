package com.lorlator.tx.catalog;

/**
 * What the session editor offers to do with the sessions of a course.
 */
public enum SessionAction {
    /**
     * Create, clone or delete a session of the course.
     */
    NEW_SESSION,
    CLONE_SESSION,
    DELETE_SESSION
}
