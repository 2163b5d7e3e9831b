/*
 * Unchecked exception, so callers need not declare it, carrying a message and optionally the
 * failure that caused it.
 */
package com.lorlator.core;

/**
 * An error of the application core.
 */
public class CoreException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CoreException(final String message) {
        super(message);
    }

    public CoreException(final String message, final Throwable cause) {
        // Passing the cause on keeps the underlying failure and its stack trace with this
        // exception.
        super(message, cause);
    }
}
