package com.lorlator.auth.login;

/**
 * A login attempt: the login name and the credentials given.
 */
public final class LoginEvent {

    /**
     * The credentials of a login attempt.
     */
    public static final class Credentials {
        public final String password;
        /** The domain the login name belongs to; blank for any. */
        public final String domain;

        /**
         * Both values are kept as given; nothing is checked, trimmed or defaulted here.
         */
        public Credentials(final String password, final String domain) {
            this.password = password;
            this.domain = domain;
        }
    }

    public final String loginId;
    public final Credentials credentials;

    public LoginEvent(final String loginId, final Credentials credentials) {
        this.loginId = loginId;
        this.credentials = credentials;
    }
}
