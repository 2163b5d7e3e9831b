package com.lorlator.core;

import com.lorlator.appl.user.User2;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Finds the users of the application. */
public class UserManager {

    /** The users with the e-mail addresses, by address; an address without a user is left out. */
    public Map<String, User2> loadUsers(Connection connection, Collection<String> emails) {
        Map<String, User2> users = new HashMap<>();
        for (String email : emails) {
            // Null addresses and repeats are skipped. An address with no user isn't stored, so a
            // repeat of it is looked up again.
            if (email == null || users.containsKey(email)) {
                continue;
            }
            User2 user = User2.findByEmail(connection, email);
            if (user != null) {
                users.put(email, user);
            }
        }
        return users;
    }
}
