package com.lorlator.appl.signer;

import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reference resolved for the current user: a user id stands for that user (shown by name, its
 * value the user's e-mail address); anything else stands for itself.
 */
public class SignerInfo {
    private final String id;
    private final String displayName;
    private final String value;
    private final User2 user;

    private SignerInfo(String id, String displayName, String value, User2 user) {
        this.id = id;
        this.displayName = displayName;
        this.value = value;
        this.user = user;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getValue() { return value; }
    /** The user the reference names, or null. */
    User2 getUser() { return user; }

    /** Whether a user has the id. */
    public static boolean exists(Connection connection, String id) {
        // Null or empty ids return false before any lookup. The lookup runs without a context.
        return id != null && !id.isEmpty() && User2.find((ContextManager) null, connection, id) != null;
    }

    /** The display names of the users with the ids, by id; ids of no user are left out. */
    public static Map<String, String> loadNames(Connection connection, List<String> ids) {
        Map<String, String> names = new LinkedHashMap<>();
        // Iterates the loaded users, so the order follows the map from loadByIds and ids without a
        // user are absent.
        for (User2 user : User2.loadByIds(connection, ids).values()) {
            names.put(user.getUserId(), user.getDisplayName());
        }
        return names;
    }

    public static SignerInfo resolve(ContextManager context, Connection connection, String reference,
            UserContext userContext) {
        // A null or empty reference is not looked up and stands for itself.
        User2 user = reference == null || reference.isEmpty() ? null : User2.find(context, connection, reference);
        if (user == null) {
            // With no user, the id, display name and value all equal the reference, which may be
            // null.
            return new SignerInfo(reference, reference, reference, null);
        }
        // The value is the user's e-mail address.
        return new SignerInfo(reference, user.getDisplayName(), user.getEmail(), user);
    }

    public static SignerInfo load(ContextManager context, Connection connection, String reference,
            UserContext userContext) {
        return resolve(context, connection, reference, userContext);
    }
}
