package com.lorlator.security;

/**
 * An exception whose message is shown to the user as it is.
 */
public class UserMessageException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked; the message is shown as given, so it must be fit for the user.
     */
    public UserMessageException(final String message) {
        super(message);
    }
}
