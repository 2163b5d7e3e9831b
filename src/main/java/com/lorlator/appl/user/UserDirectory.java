package com.lorlator.appl.user;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Looks users up by id. */
public class UserDirectory {
    /** The full name of the user with the id, read on a connection of the application; the id itself for no such user. */
    public String getDisplayName(String userId) {
        // The connection comes from the application context, and the finally block always hands it
        // back, even when loading throws.
        com.lorlator.core.ContextManager context = com.lorlator.core.ContextManager.getInstance();
        Connection connection = context.getConnection();
        try {
            User2 user = loadNames(connection, java.util.Collections.singleton(userId)).get(userId);
            // An unknown id falls back to the id itself, so the result is never null for a
            // non-null id.
            return user == null ? userId : user.getFullName();
        } finally {
            context.releaseConnection(connection);
        }
    }

    /** The users with the ids, by id, as {@link #loadNames}. */
    public Map<String, User2> findUsers(Connection connection, Collection<String> ids) {
        return loadNames(connection, ids);
    }

    /** The users with the ids, by id, as {@link #loadNames}. */
    public Map<String, User2> getUsersById(Connection connection, Collection<String> ids) {
        return loadNames(connection, ids);
    }

    /** The users with the ids, by id; ids of no user are left out. */
    public Map<String, User2> loadNames(Connection connection, Collection<String> ids) {
        Map<String, User2> users = new LinkedHashMap<>();
        // Users are keyed by their own getUserId(), not by the ids passed. A repeated id gives a
        // single entry.
        for (User2 user : User2.loadByIds(connection, new ArrayList<>(ids)).values()) {
            users.put(user.getUserId(), user);
        }
        return users;
    }
}
