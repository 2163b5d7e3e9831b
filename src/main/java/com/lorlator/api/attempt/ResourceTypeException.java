package com.lorlator.api.attempt;

/**
 * Thrown when the content of a transcript entry is no test.
 */
public class ResourceTypeException extends Exception {

    /**
     * Checked exception, so callers must handle or declare it.
     */
    public ResourceTypeException(String message) {
        super(message);
    }
}
