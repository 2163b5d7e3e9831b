package com.lorlator.auth.login;

/**
 * Thrown when a login cannot be checked because of an error (not because the credentials are wrong).
 */
public final class GeneralAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, with no message or cause, so callers must catch or declare it.
     */
    public GeneralAuthenticationException() {
        super();
    }
}
