package com.lorlator.core;

import com.lorlator.appl.access.AccessRights;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the access rights the roles grant (table role_access: role_id, function_id, access_level); a user with
 * several roles has the highest level any of them grants to each function.
 */
public class AccessRightsManager {

    private static final String SQL = "SELECT function_id, access_level FROM role_access WHERE role_id = ?";

    private final ContextManager contextManager;

    public AccessRightsManager(final ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /**
     * The access rights of the user with the roles.
     *
     * @param userId the user (the rights come from the roles)
     * @param roles the ids of the user's roles
     */
    public AccessRights getAccessRights(final String userId, final Collection<?> roles) {
        final Map<Integer, Integer> levels = new HashMap<>();
        // With no roles, no connection is taken and the rights carry no levels.
        if (roles == null || roles.isEmpty()) {
            return new AccessRights(levels, userId);
        }
        final Connection connection = contextManager.getConnection();
        // One statement is prepared and run once per role. The connection is released in finally,
        // also on failure.
        try (PreparedStatement statement = connection.prepareStatement(SQL)) {
            for (final Object role : roles) {
                // Null role ids are skipped. Other ids are bound as their toString.
                if (role == null) {
                    continue;
                }
                statement.setString(1, role.toString());
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        // The highest level wins: roles granting levels 2 and 5 to function 7 give
                        // function 7 level 5.
                        levels.merge(rs.getInt(1), rs.getInt(2), Math::max);
                    }
                }
            }
        } catch (final SQLException e) {
            // A database failure surfaces unchecked. The connection is still released.
            throw new IllegalStateException("The access rights of " + userId + " cannot be read", e);
        } finally {
            contextManager.releaseConnection(connection);
        }
        return new AccessRights(levels, userId);
    }

    /** The access rights of the user, from the user's roles. */
    public AccessRights forUser(final com.lorlator.appl.user.User2 user) {
        return getAccessRights(user.getId(), user.getRoles());
    }

    /** The menu functions a user of the role may open. */
    public MenuAccess forRole(final String roleId) {
        // A null role id gives rights with no levels and no user.
        return new MenuAccess(getAccessRights(null, roleId == null ? null : java.util.Collections.singleton(roleId)));
    }

    /** Whether the user of the request this thread serves may use the menu function; false outside a request. */
    public boolean isGranted(final com.lorlator.appl.menu.MenuFunction function) {
        final UserSession session = contextManager.getCurrentSession();
        // False when there is no session or the session has no permissions.
        return session != null && session.getPermissions() != null && session.getPermissions().isGranted(function);
    }

    /** Whether forms show their help hints next to the options (setting lorlator.hints.enabled). */
    public boolean isHintEnabled() {
        return contextManager.getConfiguration().getBoolean("lorlator.hints.enabled", true);
    }
}
