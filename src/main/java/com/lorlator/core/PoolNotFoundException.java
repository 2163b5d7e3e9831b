package com.lorlator.core;

/**
 * Thrown when a question pool does not exist.
 */
public class PoolNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Carries no message or cause; the type alone tells the caller what happened.
     */
    public PoolNotFoundException() {
        super();
    }
}
