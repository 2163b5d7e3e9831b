package com.lorlator.appl.user.profile;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Finds the profiles of users by their login name. */
public class UserService {
    /**
     * Every lookup runs in this context, while the connection comes with each call.
     */
    private final ContextManager context;

    public UserService(ContextManager context) {
        this.context = context;
    }

    /** The profile of the user with this login name, or null. */
    public UserProfile find(Connection connection, String username) {
        return UserProfile.find(context, connection, username);
    }
}
