package com.lorlator.appl.access;

import com.lorlator.appl.menu.MenuFunction;

import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The access levels a user's role grants to each menu function, keyed by the function id.
 * A function missing from the map has no access.
 */
public class AccessRights {
    private final Map<Integer, Integer> levels;
    /** The user holding the rights (null when unknown). */
    private final String userId;

    public AccessRights(Map<Integer, Integer> levels) {
        this(levels, null);
    }

    public AccessRights(Map<Integer, Integer> levels, String userId) {
        // The map is copied, so later changes to the caller's map do not show. Null gives an empty
        // map.
        this.levels = levels == null ? Collections.emptyMap() : new HashMap<>(levels);
        this.userId = userId;
    }

    /**
     * The objects of the type the pool permits to the user; with subtrees, the subtrees permitted as a whole
     * count too.
     */
    public com.lorlator.appl.permission.PermissionScope getScope(com.lorlator.appl.permission.PermittedObjectPool pool,
            Connection connection, ObjectType type, boolean subtrees) {
        return new com.lorlator.appl.permission.PermissionScope(type, pool.getPermittedIds(type), subtrees);
    }

    /** The keys of the objects of the type on which the user, or everyone ("*"), is granted exactly the level. */
    public Set<String> getObjectIds(Connection connection, ObjectType type, int level) {
        final Set<String> ids = new HashSet<>();
        // DISTINCT and the set both drop duplicates, e.g. an object granted both to the user and
        // to "*". The level must match exactly, so a higher grant does not include a lower one.
        final String sql = "SELECT DISTINCT object_key FROM object_permission"
                + " WHERE object_type = ? AND access_level = ? AND (grantee_id = ? OR grantee_id = '*')";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, type.getCode());
            ps.setInt(2, level);
            // With a null userId, the comparison grantee_id = NULL never holds in SQL, so only the
            // "*" grants are found.
            ps.setString(3, userId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            // A database failure leaves as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
        return ids;
    }

    /** The level (ordinal of {@link AccessLevel}) granted to the function with this id. */
    public int getLevel(int functionId) {
        Integer level = levels.get(functionId);
        // Levels are AccessLevel ordinals: 0 no access, 1 read-only, 2 unrestricted, 3 all. A
        // function id with no entry gives 0.
        return level == null ? AccessLevel.NO_ACCESS.ordinal() : level;
    }

    /** The level granted to the function with this key (see {@link MenuFunction#getKey()}). */
    public int getAccessLevel(String functionKey) {
        // Scans all functions on every call. An unknown key gives level 0.
        for (MenuFunction f : MenuFunction.values()) {
            if (f.getKey().equals(functionKey)) {
                return getLevel(f.getId());
            }
        }
        return AccessLevel.NO_ACCESS.ordinal();
    }

    private int level(MenuFunction function) {
        // A null function counts as no access rather than throwing.
        return function == null ? AccessLevel.NO_ACCESS.ordinal() : getLevel(function.getId());
    }

    public boolean hasAccess(MenuFunction function) {
        // Any stored level above 0 counts, read-only included.
        return level(function) > AccessLevel.NO_ACCESS.ordinal();
    }

    public boolean hasMenu(MenuFunction function) {
        return hasAccess(function);
    }

    /** Whether the role grants any access to the function (by its id). */
    public boolean has(com.lorlator.appl.Permissions.MenuFunction function) {
        // Ids of Permissions.MenuFunction are looked up in the same map as those of
        // menu.MenuFunction, so both must number each function alike.
        return function != null && getLevel(function.getId()) > AccessLevel.NO_ACCESS.ordinal();
    }

    /** Whether the role grants any access to the function (by its id), as {@link #has}. */
    public boolean hasAccess(com.lorlator.appl.Permissions.MenuFunction function) {
        return has(function);
    }

    /** Whether the role grants any access to the menu function, as {@link #hasAccess(MenuFunction)}. */
    public boolean has(MenuFunction function) {
        return hasAccess(function);
    }

    /**
     * This and the other alias methods below (hasFunction, hasPermission, hasRight, hasRole,
     * isAllowed, canUse, isGranted) all reduce to hasAccess.
     */
    public boolean canAccess(MenuFunction function) {
        return hasAccess(function);
    }

    public boolean hasFunction(MenuFunction function) {
        return hasAccess(function);
    }

    public boolean hasPermission(MenuFunction function) {
        return hasAccess(function);
    }

    /** Whether the role holds the single right (stored under its id like a menu function). */
    public boolean hasPermission(com.lorlator.appl.Permissions.Right right) {
        // Rights and functions share one map, so a right's id must differ from every function id.
        return right != null && getLevel(right.getId()) > AccessLevel.NO_ACCESS.ordinal();
    }

    public boolean hasRight(MenuFunction function) {
        return hasAccess(function);
    }

    public boolean hasRole(MenuFunction function) {
        return hasAccess(function);
    }

    public boolean isAllowed(MenuFunction function) {
        return hasAccess(function);
    }

    public boolean canRead(MenuFunction function) {
        // Levels 1, 2 and 3 pass; 0 does not.
        return level(function) >= AccessLevel.READ_ONLY.ordinal();
    }

    public boolean canView(MenuFunction function) {
        return canRead(function);
    }

    /** Editing needs more than read-only access. */
    public boolean canEdit(MenuFunction function) {
        // Levels 2 and 3 pass; 0 and 1 do not.
        return level(function) > AccessLevel.READ_ONLY.ordinal();
    }

    public boolean canWrite(MenuFunction function) {
        return canEdit(function);
    }
    public boolean canUse(MenuFunction function) {
        return hasAccess(function);
    }
    public boolean isGranted(MenuFunction function) {
        return hasAccess(function);
    }
    public int levelOf(String functionKey) {
        return getAccessLevel(functionKey);
    }
}
