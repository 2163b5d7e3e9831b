package com.lorlator.auth.login;

import com.lorlator.appl.user.User2;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

/**
 * A way of checking a user's credentials at login.
 */
public interface LoginAdapter {

    /**
     * Checks the credentials of the login.
     *
     * @return true when the user is logged in
     */
    boolean login(LoginEvent event, Connection connection, HttpServletRequest request)
            throws InvalidCredentialsException, GeneralAuthenticationException;

    /** Whether the credentials match the account. */
    boolean checkCredentials(AuthenticationContext context, Connection connection);

    /** Called after the user was authenticated. */
    void afterAuthenticate(LoginEvent event, User2 user);
}
