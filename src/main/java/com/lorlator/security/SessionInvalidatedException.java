package com.lorlator.security;

/**
 * Thrown when the user session of a request is no longer valid; the user has to log in again.
 */
public class SessionInvalidatedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller must catch or declare it.
     */
    public SessionInvalidatedException() {
        super();
    }

    public SessionInvalidatedException(final String message) {
        super(message);
    }
}
