package com.lorlator.appl.user.lookup;

import com.lorlator.appl.user.SUPPORT;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.search.UserQueryBuilder;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Looks up the names of users by their person ids. */
public class UserNameLoader {
    private final ContextManager context;

    public UserNameLoader(ContextManager context) {
        this.context = context;
    }

    /** The names of the users with these ids; unknown ids are left out. */
    public Map<String, UserName> loadNames(Connection connection, Set<String> userIds) {
        Map<String, UserName> names = new HashMap<>();
        // Names are keyed by the loaded user's getUserId(), and repeated ids collapse to one
        // entry.
        for (User2 user : User2.loadByIds(connection, new ArrayList<>(userIds)).values()) {
            names.put(user.getUserId(), user.getUserName());
        }
        return names;
    }

    /**
     * The full names of the users with these internal keys, by key; keys of no user are left out
     * (RESULT_NOT_FOUND: the caller finds no name for them).
     */
    public Map<Integer, String> loadNames(List<Integer> keys, com.lorlator.appl.search.LookupMode mode,
            Connection connection) {
        List<String> ids = new ArrayList<>();
        for (Integer key : keys) {
            // Null keys are skipped, and repeated keys are asked for only once.
            if (key != null && !ids.contains(key.toString())) {
                ids.add(key.toString());
            }
        }
        Map<Integer, String> names = new HashMap<>();
        for (User2 user : User2.loadByKeys(connection, ids)) {
            // The result is keyed by the loaded user's id, not by the key passed in.
            names.put(Integer.valueOf(user.getId()), user.getFullName());
        }
        return names;
    }

    /** The users the query names by id, with their name and job title as asked for. */
    public List<UserBuilder> findUsers(UserQueryBuilder query) {
        List<UserBuilder> found = new ArrayList<>();
        // Returns before taking a connection when the query names no ids.
        if (query.getUserIds().isEmpty()) {
            return found;
        }
        Connection connection = context.getConnection();
        for (User2 user : User2.loadByIds(connection, query.getUserIds()).values()) {
            // Inactive users are left out unless the query asks to include them.
            if (!query.isIncludeInactive() && user.getStatus() != SUPPORT.ACTIVE) {
                continue;
            }
            UserBuilder b = new UserBuilder(user.getUserId(), user.getId());
            b.setEmail(user.getEmail());
            // The current pid is the user's own id.
            b.setCurrentPid(user.getUserId());
            // The name and the job title are only filled in when the query asks for them.
            if (query.isLoadName()) {
                b.setName(user.getUserName());
            }
            if (query.isLoadDetail()) {
                b.setDetail(user.getJobTitle());
            }
            found.add(b);
        }
        return found;
    }
}
