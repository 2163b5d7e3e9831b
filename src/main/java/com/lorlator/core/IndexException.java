package com.lorlator.core;

/**
 * Thrown when a search index cannot be read or written.
 */
public class IndexException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked; the cause holds the error of the read or write.
     */
    public IndexException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
