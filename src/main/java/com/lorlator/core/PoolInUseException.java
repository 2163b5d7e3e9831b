package com.lorlator.core;

/**
 * Thrown when a question pool cannot be changed or removed because it is in use.
 */
public class PoolInUseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no message or cause; the type alone tells the caller what happened.
     */
    public PoolInUseException() {
        super();
    }
}
