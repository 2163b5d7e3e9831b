package com.lorlator.appl.user.profile;

import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * A signed-in user as the API actions see him or her: the user account, with whether the user
 * administers the system.
 */
public class UserProfile extends User2 {

    /**
     * Private, so a profile is made only by find, from a user that was loaded.
     */
    private UserProfile(User2 loaded) {
        super(loaded);
    }

    /** The profile of the user with this login name, or null. */
    public static UserProfile find(ContextManager context, Connection connection, String username) {
        User2 user = User2.loadByUsername(context, connection, username);
        return user == null ? null : new UserProfile(user);
    }

    /**
     * Gives the same answer as isAdmin of the account.
     */
    public boolean isAdministrator() {
        return isAdmin();
    }
}
