package com.lorlator.adapters.virtualclassroom.session.detail;

/** The role of a user in a virtual classroom session. */
public enum UserRole {
    /**
     * Only these three roles exist. name() and valueOf use these names.
     */
    HOST,
    PRESENTER,
    ATTENDEE
}
