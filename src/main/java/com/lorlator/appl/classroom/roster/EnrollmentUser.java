package com.lorlator.appl.classroom.roster;

import com.lorlator.appl.user.name.UserName;

/**
 * A user on the roster of a class: the name and the login.
 */
public class EnrollmentUser {
    private final UserName userName;
    private final String login;

    public EnrollmentUser(UserName userName, String login) {
        this.userName = userName;
        this.login = login;
    }

    public UserName getUserName() {
        return userName;
    }

    public String getLogin() {
        return login;
    }

    /** The name of the user, as {@link #getUserName()}. */
    public UserName getName() {
        return userName;
    }

    /** Users on a roster are the same when their logins are. */
    @Override
    public boolean equals(Object o) {
        // Names play no part, so two users with the same login are equal, and two null logins are
        // equal as well.
        return o instanceof EnrollmentUser && java.util.Objects.equals(login, ((EnrollmentUser) o).login);
    }

    @Override
    public int hashCode() {
        // Hashes the login alone, in step with equals.
        return java.util.Objects.hashCode(login);
    }
}
