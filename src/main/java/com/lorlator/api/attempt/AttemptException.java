package com.lorlator.api.attempt;

/**
 * Thrown when an attempt of a test is not allowed or not valid.
 */
public class AttemptException extends Exception {

    /**
     * Checked exception, so callers must handle or declare it.
     */
    public AttemptException(String message) {
        super(message);
    }
}
