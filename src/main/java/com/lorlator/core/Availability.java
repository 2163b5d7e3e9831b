package com.lorlator.core;

/**
 * Whether the server takes a request.
 */
public enum Availability {
    OPEN, BLOCKED;

    /**
     * Only BLOCKED counts; OPEN takes requests.
     */
    public boolean isBlocked() {
        return this == BLOCKED;
    }
}
