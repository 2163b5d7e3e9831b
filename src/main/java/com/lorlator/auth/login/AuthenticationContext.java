package com.lorlator.auth.login;

/**
 * A login attempt together with the login name of the account it is checked against.
 */
public final class AuthenticationContext {

    /**
     * Set once, and not checked for null.
     */
    public final LoginEvent loginEvent;
    public final String accountLoginName;

    public AuthenticationContext(final LoginEvent loginEvent, final String accountLoginName) {
        this.loginEvent = loginEvent;
        this.accountLoginName = accountLoginName;
    }
}
