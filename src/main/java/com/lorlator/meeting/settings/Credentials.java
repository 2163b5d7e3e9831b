package com.lorlator.meeting.settings;

/** The credentials a meeting service is reached with. */
public interface Credentials {

    /**
     * Any of these may be missing; check isValid before signing in.
     */
    String getKey();

    String getToken();

    String getSecret();

    /** True when the credentials are complete enough to sign in with. */
    boolean isValid();
}
