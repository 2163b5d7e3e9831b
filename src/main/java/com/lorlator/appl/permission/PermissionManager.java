package com.lorlator.appl.permission;

import com.lorlator.appl.Course;
import com.lorlator.appl.user.User;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.entity.EntityType;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grants, revokes and checks permissions on objects. A permission row gives one grantee (a user id)
 * an access level on one object, named by its key (see {@link #objectKey(ObjectType, int)}):
 * 1 = read, 2 = edit, 3 = owner.
 */
public class PermissionManager {
    static final String TABLE = "object_permission";
    /**
     * Checks compare with >=, so each level includes the ones below it.
     */
    static final int READ = 1;
    static final int EDIT = 2;
    static final int OWNER = 3;
    /** Grantee of the row that marks an object as registered. */
    private static final String REGISTERED = "";
    /** Grantee standing for every user. */
    static final String EVERYONE = "*";

    private final String userId;
    /**
     * Preset levels for a type are consulted before the stored rows.
     */
    private final Map<ObjectType, Map<Integer, Integer>> presetLevels = new HashMap<>();

    public PermissionManager(String userId) {
        this.userId = userId;
    }

    public static String objectKey(String typeCode, int id) {
        // For example, "ORG" and 7 give "ORG:7"; the matching criterion key is "ORG:7:*".
        return typeCode + ":" + id;
    }

    public static String objectKey(ObjectType type, int id) {
        return objectKey(type.getCode(), id);
    }

    public static String buildObjectKey(String typeCode, int id) {
        return objectKey(typeCode, id);
    }

    /** The key under which the permissions of the object are kept, as {@link #objectKey(ObjectType, int)}. */
    public static String getPermission(ObjectType type, int id) {
        return objectKey(type, id);
    }

    public static String buildKey(ObjectType type, int id) {
        return objectKey(type, id);
    }

    /** Key of the permissions that apply to an object and everything below it. */
    public static String criterionKey(ObjectType type, int id) {
        return buildCriterionKey(type.getCode(), id);
    }

    public static String buildCriterionKey(String typeCode, Integer id) {
        return typeCode + ":" + id + ":*";
    }

    /** Levels to use for objects of a type instead of the stored ones (id -> level). */
    public void setPermissions(ObjectType type, Map<Integer, Integer> levels) {
        // The levels are copied, and a second call for the same type replaces the first.
        presetLevels.put(type, new HashMap<>(levels));
    }

    public AttributePermission getPermission(Connection connection, String key, ObjectType type) {
        return new AttributePermission(level(connection, key, type.getCode()));
    }

    public boolean hasPermission(Connection connection, String key, String typeCode, int level) {
        return level(connection, key, typeCode) >= level;
    }

    /** Whether the levels set for the type (see {@link #setPermissions}) grant at least the level on the object. */
    public boolean hasPermission(String key, ObjectType type, int level) {
        // Without a connection only preset levels count, and any other object gets level 0.
        return level(null, key, type.getCode()) >= level;
    }

    public boolean hasPermission(Connection connection, String key, ObjectType type, int level) {
        return hasPermission(connection, key, type.getCode(), level);
    }

    /** Whether the user may read the object. */
    public boolean hasPermission(Connection connection, String key, ObjectType type) {
        return hasPermission(connection, key, type.getCode(), READ);
    }

    public static String buildKey(String typeCode, int id) {
        return objectKey(typeCode, id);
    }

    /** Whether the user may read the object. */
    public boolean canAccess(Connection connection, String key, ObjectType type) {
        return hasPermission(connection, key, type.getCode(), READ);
    }

    /** Whether the user may change the object. */
    public boolean canManage(Connection connection, String key, ObjectType type) {
        return hasPermission(connection, key, type.getCode(), EDIT);
    }

    /**
     * The access levels of the user on the objects of the type, by object key: those the pool permits
     * (read) and those stored for the user; with subtree, also the levels stored on the subtrees
     * (criterion keys), by the key of their root.
     */
    public PermissionMaps loadPermissions(PermittedObjectPool pool, Connection connection, ObjectType type,
            boolean subtree) {
        Map<String, String> permissions = new HashMap<>();
        Map<String, String> subtreePermissions = new HashMap<>();
        if (pool != null) {
            for (String id : pool.getPermittedIds(type)) {
                // A numeric pool id such as "7" gives "ORG:7"; any other id is kept as it is after
                // the type code.
                Integer number = idOf(id);
                permissions.put(number == null ? type.getCode() + ":" + id : objectKey(type, number), Integer.toString(READ));
            }
        }
        String sql = "SELECT object_key, MAX(access_level) FROM " + TABLE
                + " WHERE object_type = ? AND (grantee_id = ? OR grantee_id = ?) GROUP BY object_key";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, type.getCode());
            ps.setString(2, userId);
            ps.setString(3, EVERYONE);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String key = rs.getString(1);
                    String level = Integer.toString(rs.getInt(2));
                    // "ORG:7:*" is stored under "ORG:7". Without subtree these rows are dropped
                    // and never added to the object levels.
                    if (key.endsWith(":*")) {
                        if (subtree) {
                            subtreePermissions.put(key.substring(0, key.length() - 2), level);
                        }
                    } else {
                        // A stored level replaces the pool's read level for the same key.
                        permissions.put(key, level);
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return new PermissionMaps(permissions, subtreePermissions);
    }

    /** As {@link #loadPermissions(PermittedObjectPool, Connection, ObjectType, boolean)}; the subtrees when either flag is set. */
    public PermissionMaps loadPermissions(PermittedObjectPool pool, Connection connection, ObjectType type,
            boolean adjacent, boolean subtree) {
        // The adjacent flag only widens the request to the subtrees.
        return loadPermissions(pool, connection, type, adjacent || subtree);
    }

    public PermissionMaps getPermissionMaps(PermittedObjectPool pool, Connection connection, ObjectType type,
            boolean subtree) {
        return loadPermissions(pool, connection, type, subtree);
    }

    public PermissionMaps getPathPermissions(PermittedObjectPool pool, Connection connection, ObjectType type,
            boolean subtree) {
        return loadPermissions(pool, connection, type, subtree);
    }

    public void checkPermission(Connection connection, String objectId, ObjectType type, int level) {
        if (level(connection, objectId, type.getCode()) < level) {
            // The message names only the type code and the object id.
            throw new PermissionException(type.getCode() + " " + objectId);
        }
    }

    private int level(Connection connection, String key, String typeCode) {
        // The first preset of the type that has the id wins, even when a stored level is higher; a
        // preset without the id falls through to the stored rows.
        for (Map.Entry<ObjectType, Map<Integer, Integer>> preset : presetLevels.entrySet()) {
            if (preset.getKey().getCode().equals(typeCode)) {
                Integer id = idOf(key);
                Integer level = id == null ? null : preset.getValue().get(id);
                if (level != null) {
                    return level;
                }
            }
        }
        // The higher of the user's own grant and everyone's grant applies.
        return connection == null ? 0 : Math.max(storedLevel(connection, key, typeCode, userId),
                storedLevel(connection, key, typeCode, EVERYONE));
    }

    private static Integer idOf(String key) {
        // Takes the text after the first colon. "ORG:7" gives 7 and "12" gives 12, but "ORG:7:*"
        // leaves "7:*" and gives null.
        String s = key.contains(":") ? key.substring(key.indexOf(':') + 1) : key;
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int storedLevel(Connection connection, String key, String typeCode, String granteeId) {
        String sql = "SELECT MAX(access_level) FROM " + TABLE
                + " WHERE object_key = ? AND object_type = ? AND grantee_id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, key);
            ps.setString(2, typeCode);
            ps.setString(3, granteeId);
            try (ResultSet rs = ps.executeQuery()) {
                // MAX over no rows is SQL NULL, which getInt reads as 0.
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void grant(Connection connection, String key, ObjectType type, String granteeId, int level) {
        // Old rows are deleted first, so there is one row per key, type and grantee, and a lower
        // level can replace a higher one.
        removePermissions(connection, key, type, granteeId);
        String sql = "INSERT INTO " + TABLE + " (object_key, object_type, grantee_id, access_level) VALUES (?, ?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, key);
            ps.setString(2, type.getCode());
            ps.setString(3, granteeId);
            ps.setInt(4, level);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Grants the default (read) access. */
    public static void grant(Connection connection, String key, ObjectType type, String granteeId) {
        grant(connection, key, type, granteeId, READ);
    }

    public static void grantOwner(Connection connection, String key, ObjectType type, String userId) {
        grant(connection, key, type, userId, OWNER);
    }

    public static void grantOwnership(Connection connection, String key, ObjectType type, String userId) {
        grant(connection, key, type, userId, OWNER);
    }

    /** The creator of an object may edit it. */
    public static void grantCreatorPermissions(Connection connection, String key, ObjectType type, String userId) {
        grant(connection, key, type, userId, EDIT);
    }

    /** The default grant is read access. */
    public static void grantDefault(Connection connection, String key, ObjectType type, String userId) {
        grant(connection, key, type, userId, READ);
    }

    public static void removePermissions(Connection connection, String key, ObjectType type, String granteeId) {
        String sql = "DELETE FROM " + TABLE + " WHERE object_key = ? AND object_type = ? AND grantee_id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, key);
            ps.setString(2, type.getCode());
            ps.setString(3, granteeId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void deletePermissions(Connection connection, String key, ObjectType type) {
        String sql = "DELETE FROM " + TABLE + " WHERE object_key = ? AND object_type = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, key);
            ps.setString(2, type.getCode());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void deletePermissions(PermissionDao dao, String key, ObjectType type) {
        deletePermissions(dao.getConnection(), key, type);
    }

    /** Gives the object with the target key the grants the object with the source key has. */
    public static void copyPermissions(Connection connection, String sourceKey, ObjectType type, String targetKey) {
        String sql = "INSERT INTO " + TABLE + " (object_key, object_type, grantee_id, access_level)"
                + " SELECT ?, object_type, grantee_id, access_level FROM " + TABLE + " WHERE object_key = ? AND object_type = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, targetKey);
            ps.setString(2, sourceKey);
            ps.setString(3, type.getCode());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isRegistered(Connection connection, String objectId, ObjectType type) {
        // Any row counts as registration, whatever its grantee or level.
        String sql = "SELECT 1 FROM " + TABLE + " WHERE object_key = ? AND object_type = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, objectId);
            ps.setString(2, type.getCode());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void register(Connection connection, PermissionObject object) {
        // This always rewrites the registration row. Its level is 0, so it never passes a read
        // check.
        grant(connection, object.getObjectId(), object.getObjectType(), REGISTERED, 0);
    }

    /** Replaces the grants on an object with those of the set. */
    public static void save(Connection connection, String objectId, ObjectType type, PermissionSet permissions) {
        // The registration row is deleted too and is not written again here.
        deletePermissions(connection, objectId, type);
        for (Map.Entry<com.lorlator.appl.permission.entry.PermissionEntry, Integer> grant : permissions.getEntries().entrySet()) {
            // If two entries name the same grantee, the later one replaces the earlier, since
            // grant deletes first.
            grant(connection, objectId, type, grant.getKey().getGranteeId(), grant.getValue());
        }
    }
    /** Registers an object so permissions can be granted on it. */
    public static void addPermission(Connection connection, String objectId, ObjectType type) {
        // Registering only when no row exists keeps existing grants in place.
        if (!isRegistered(connection, objectId, type)) {
            grant(connection, objectId, type, REGISTERED, 0);
        }
    }
    /** Registers a standard object and lets everyone read it. */
    public static void addStandardPermission(Connection connection, String objectId, ObjectType type) {
        addPermission(connection, objectId, type);
        // Registration comes first, then everyone gets read access, replacing any earlier grant to
        // everyone.
        grant(connection, objectId, type, EVERYONE, READ);
    }
    /**
     * The entities as a map from each entity key to the alias it is shown under: the alias of the
     * same position when aliases are given, else the key itself.
     */
    public Map<String, String> toAliasMap(Collection<String> aliases, Collection<String> entities) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        // Extra aliases are ignored, and entities beyond the aliases map to themselves. For a
        // duplicate entity the later alias wins.
        java.util.Iterator<String> alias = aliases == null ? null : aliases.iterator();
        for (String entity : entities) {
            map.put(entity, alias != null && alias.hasNext() ? alias.next() : entity);
        }
        return map;
    }

    /** The levels the pool's user has on the objects of the type with numeric ids, by id. */
    public Map<Integer, Integer> getPermissions(PermittedObjectPool pool, ObjectType type) {
        Map<Integer, Integer> out = new HashMap<>();
        // Keys without a numeric id are left out.
        for (Map.Entry<String, Integer> e : pool.levelsOf(type).entrySet()) {
            Integer id = idOf(e.getKey());
            if (id != null) {
                out.put(id, e.getValue());
            }
        }
        return out;
    }
    /** The permissions of the user within a scope (the scope does not narrow the stored grants). */
    public PermissionManager(User user, Object scope) {
        // A null user gives a null user id.
        this(user == null ? null : user.getUserId());
    }
    /**
     * Whether the user has the level on the session of the course. Without a connection only the
     * levels set with {@link #setPermissions} are known; others count as no access.
     */
    public boolean hasAccess(Course course, String sessionId, ObjectType type, int level) {
        return level(null, sessionId, type.getCode()) >= level;
    }
    /** Deletes every grant on the objects, given as (object key, object type) pairs. */
    public static void deleteAll(PermissionDao dao, List<Pair> objects) {
        for (Pair object : objects) {
            // The first part is used as text, and the second must be an ObjectType or the cast
            // throws.
            deletePermissions(dao.getConnection(), String.valueOf(object.getFirst()), (ObjectType) object.getSecond());
        }
    }
    /** Deletes every grant on the object. */
    public static void deleteAll(Connection connection, String objectKey, ObjectType type) {
        deletePermissions(connection, objectKey, type);
    }

    /** The keys of the entities of the type on which the user has at least the level. */
    public List<String> getPermittedEntities(Connection connection, EntityType type, int level) {
        String sql = "SELECT DISTINCT object_key FROM " + TABLE
                + " WHERE object_type = ? AND grantee_id IN (?, ?) AND access_level >= ?";
        List<String> keys = new java.util.ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // The type is matched by the enum name of the entity type.
            ps.setString(1, type.name());
            ps.setString(2, userId);
            ps.setString(3, EVERYONE);
            ps.setInt(4, level);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    keys.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return keys;
    }

    /** Deletes every grant on the objects of the type; returns how many objects were cleared. */
    public static int revokeAll(PermissionDao dao, ObjectType type, Collection<String> objectKeys) {
        for (String key : objectKeys) {
            deletePermissions(dao.getConnection(), key, type);
        }
        // This is the number of keys given, counting duplicates, whether or not they had rows.
        return objectKeys.size();
    }

    /** Deletes the grants on the language version of the object (key "object@language"). */
    public static void deleteForLanguage(Connection connection, String objectKey, ObjectType type, String languageTag) {
        // For example, "ORG:7" and "de" give "ORG:7@de".
        deletePermissions(connection, objectKey + "@" + languageTag, type);
    }

    /**
     * Gives the object, and its bundle in the language, the grants of the type that the permission template (an
     * object of its own key) holds.
     */
    public static void applyTemplate(Connection connection, String templateKey, String objectKey, String languageTag,
            ObjectType type) {
        copyPermissions(connection, templateKey, type, objectKey);
        if (languageTag != null) {
            // With a null language only the object itself gets the grants.
            copyPermissions(connection, templateKey, type, objectKey + "@" + languageTag);
        }
    }

    /** Deletes the grants on the object but keeps it registered. */
    public static void reset(Connection connection, String objectKey, ObjectType type) {
        deletePermissions(connection, objectKey, type);
        // The registration row is written again with level 0, so isRegistered stays true.
        grant(connection, objectKey, type, REGISTERED, 0);
    }

}
