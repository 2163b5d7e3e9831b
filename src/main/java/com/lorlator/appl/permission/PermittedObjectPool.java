package com.lorlator.appl.permission;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The objects of each type a user is permitted to see, edit or manage, read from the permission
 * rows (see {@link PermissionManager}) once per type and kept until {@link #release()}.
 * Without a user (system work) every registered object is permitted.
 */
public class PermittedObjectPool {
    private final ContextManager context;
    private final Connection connection;
    private final User2 user;
    /**
     * Cache of levels per type, filled on first use and emptied by release; the parent links in
     * parents survive a release.
     */
    private final Map<ObjectType, Map<String, Integer>> levels = new EnumMap<>(ObjectType.class);
    private final Map<ObjectType, ObjectType> parents = new EnumMap<>(ObjectType.class);

    public PermittedObjectPool(ContextManager context, Connection connection, User2 user) {
        this.context = context;
        this.connection = connection;
        this.user = user;
    }

    public ContextManager getContextManager() {
        return context;
    }

    public Connection getConnection() {
        return connection;
    }

    public Optional<User2> getUser() {
        return Optional.ofNullable(user);
    }

    public String getUserId() {
        return user == null ? null : user.getUserId();
    }

    private Map<String, Integer> levels(ObjectType type) {
        Map<String, Integer> byId = levels.get(type);
        if (byId == null) {
            byId = load(type);
            // The parent's grants are merged in by maximum: for example, own level 1 and parent
            // level 2 on the same key give 2. Parent links must not form a cycle, since the type
            // is cached only after its parent has been read.
            ObjectType parent = parents.get(type);
            if (parent != null) {
                for (Map.Entry<String, Integer> e : levels(parent).entrySet()) {
                    byId.merge(e.getKey(), e.getValue(), Math::max);
                }
            }
            levels.put(type, byId);
        }
        return byId;
    }

    private Map<String, Integer> load(ObjectType type) {
        Map<String, Integer> byId = new HashMap<>();
        // Without a user, every object of the type is read at the OWNER level. With a user, each
        // object gets the highest of the user's own grants and the grants to EVERYONE.
        String sql = user == null
                ? "SELECT object_key, " + PermissionManager.OWNER + " FROM " + PermissionManager.TABLE + " WHERE object_type = ?"
                : "SELECT object_key, MAX(access_level) FROM " + PermissionManager.TABLE
                        + " WHERE object_type = ? AND grantee_id IN (?, ?) GROUP BY object_key";
        // A pool made without a connection borrows one of the context's for each read.
        final Connection conn = connection != null ? connection : context.getConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, type.getCode());
            if (user != null) {
                ps.setString(2, user.getUserId());
                ps.setString(3, PermissionManager.EVERYONE);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // The no-user query is not grouped, so repeated keys are folded here by
                    // maximum.
                    byId.merge(rs.getString(1), rs.getInt(2), Math::max);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            // Only a connection borrowed from the context is released; a connection given to the
            // pool stays open.
            if (connection == null) {
                context.releaseConnection(conn);
            }
        }
        return byId;
    }

    /** The levels of the user on the objects of the type, by object key. */
    Map<String, Integer> levelsOf(ObjectType type) {
        // A read-only view of the cached map, so later addPermittedObject calls still show through
        // it.
        return java.util.Collections.unmodifiableMap(levels(type));
    }

    private int level(ObjectType type, String id) {
        Integer level = levels(type).get(id);
        // An object with no grant counts as level 0, below every check.
        return level == null ? 0 : level;
    }

    /** For each of the users, the targets (object keys of the type) that are granted to that user. */
    public com.google.common.collect.Multimap<String, String> filterPermitted(ObjectType type, Collection<String> userIds,
            Collection<String> targets) {
        com.google.common.collect.Multimap<String, String> result = com.google.common.collect.LinkedHashMultimap.create();
        // With no targets, no query is run.
        if (targets.isEmpty()) {
            return result;
        }
        final Connection conn = connection != null ? connection : context.getConnection();
        // Reads each user's direct grants from the table, ignoring EVERYONE grants, parent types
        // and this pool's cache.
        try (PreparedStatement ps = conn.prepareStatement("SELECT object_key FROM " + PermissionManager.TABLE
                + " WHERE object_type = ? AND grantee_id = ? AND access_level >= ?")) {
            for (String userId : userIds) {
                ps.setString(1, type.getCode());
                ps.setString(2, userId);
                ps.setInt(3, PermissionManager.READ);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        if (targets.contains(rs.getString(1))) {
                            result.put(userId, rs.getString(1));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            if (connection == null) {
                context.releaseConnection(conn);
            }
        }
        return result;
    }

    /**
     * For each of the users, the objects of the type (as the equivalency rules targeting the user) granted to that
     * user among those of this pool.
     */
    public ImmutableMultimap<String, String> findEquivalencies(ObjectType type, List<String> userIds) {
        // The targets are the objects permitted to this pool's user, which then narrows the result
        // for the users given.
        return ImmutableMultimap.copyOf(filterPermitted(type, userIds, getKeys(type)));
    }

    /** Lets the user see the object from now on (at least the read level). */
    public void addPermittedObject(ObjectType type, String id) {
        // Raises the level to at least READ and never lowers it. The change lives only in the
        // cache, so release or register for the type discards it.
        levels(type).merge(id, PermissionManager.READ, Math::max);
    }

    public boolean isPermitted(ObjectType type, String id) {
        return level(type, id) >= PermissionManager.READ;
    }

    public boolean isReadable(ObjectType type, String id) {
        return isPermitted(type, id);
    }

    public boolean isVisible(ObjectType type, String id) {
        return isPermitted(type, id);
    }

    public boolean check(ObjectType type, String id) {
        return isPermitted(type, id);
    }

    public boolean isModifiable(ObjectType type, String id) {
        return level(type, id) >= PermissionManager.EDIT;
    }

    public boolean isManageable(ObjectType type, String id) {
        return level(type, id) >= PermissionManager.OWNER;
    }

    public boolean areVisible(ObjectType type, List<String> ids) {
        return ids.stream().allMatch(id -> isPermitted(type, id));
    }

    public boolean areEditable(ObjectType type, List<String> ids) {
        return ids.stream().allMatch(id -> isModifiable(type, id));
    }

    /** Ids of the objects of the type the user may see. */
    /** The keys of the permitted objects of the type, as {@link #getPermittedIds(ObjectType)}. */
    public Set<String> getKeys(ObjectType type) {
        return getPermittedIds(type);
    }

    public Set<String> getPermittedIds(ObjectType type) {
        return levels(type).entrySet().stream()
                .filter(e -> e.getValue() >= PermissionManager.READ)
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }

    public Set<String> getPermittedObjects(ObjectType type) {
        return getPermittedIds(type);
    }

    /** The given ids that are permitted, each mapped to itself. */
    public ImmutableMultimap<String, String> getPermittedObjects(ObjectType type, List<String> ids) {
        ImmutableMultimap.Builder<String, String> b = ImmutableMultimap.builder();
        for (String id : ids) {
            if (isPermitted(type, id)) {
                b.put(id, id);
            }
        }
        return b.build();
    }

    public <T> List<T> filterPermitted(Collection<T> items, Function<? super T, ?> idOf, ObjectType type) {
        List<T> out = new ArrayList<>();
        for (T item : items) {
            // The id goes through String.valueOf, so numeric ids match their string keys.
            if (isPermitted(type, String.valueOf(idOf.apply(item)))) {
                out.add(item);
            }
        }
        return out;
    }

    /** Adds the permitted items to {@code out} and returns it. */
    public <T, S extends Collection<T>> S filterPermitted(Collection<T> items, com.google.common.base.Converter<T, String> idOf,
            ObjectType type, S out) {
        for (T item : items) {
            if (isPermitted(type, idOf.convert(item))) {
                out.add(item);
            }
        }
        return out;
    }

    public <T, S extends Collection<T>> S filterPermitted(Collection<T> items, Function<T, String> idOf,
            ObjectType type, S out) {
        for (T item : items) {
            if (isPermitted(type, idOf.apply(item))) {
                out.add(item);
            }
        }
        return out;
    }

    /** The targets of the given keys that are permitted. */
    public Multimap<String, String> filterPermitted(ObjectType type, Collection<String> keys, Multimap<String, String> targets) {
        Multimap<String, String> out = LinkedHashMultimap.create();
        for (String key : keys) {
            for (String target : targets.get(key)) {
                if (isPermitted(type, target)) {
                    out.put(key, target);
                }
            }
        }
        return out;
    }

    /**
     * The permitted ids as a quoted SQL list, to put in an IN (...) condition; blank when the pool
     * has no user and so restricts nothing. An empty list gives NULL, which matches no row.
     */
    public String getIdClause(ObjectType type) {
        // Without a user, the blank result means no restriction, not "no objects".
        if (user == null) {
            return "";
        }
        Set<String> ids = getPermittedIds(type);
        if (ids.isEmpty()) {
            return "NULL";
        }
        // Quotes are doubled and the list is sorted so the same ids always give the same text: for
        // example, {b, o'k} gives 'b','o''k'.
        return ids.stream().map(id -> "'" + id.replace("'", "''") + "'").sorted().collect(Collectors.joining(","));
    }

    /** The permitted ids as a quoted SQL list; blank when the pool restricts nothing. */
    public String getSelectorList(ObjectType type) {
        return getIdClause(type);
    }

    public String getFilter(ObjectType type) {
        return getIdClause(type);
    }

    public String getSqlFilter(ObjectType type) {
        return getIdClause(type);
    }

    public String getFilterClause(ObjectType type) {
        return getIdClause(type);
    }

    public String getPermitted(ObjectType type) {
        return getIdClause(type);
    }

    /** Forgets what was loaded, so the pool can be handed out again. */
    public void release() {
        // Only the cached levels are cleared; parent links set by register remain.
        levels.clear();
    }
    public boolean allows(ObjectType type, String id) {
        return isPermitted(type, id);
    }
    /** Whether the object is among the permitted ones. */
    public boolean contains(ObjectType type, String id) {
        return isPermitted(type, id);
    }
    public boolean allows(String typeCode, String id) {
        return isPermitted(ObjectType.fromCode(typeCode), id);
    }
    /** The entries whose object (named by the function) is visible, as a map. */
    public <K, V> Map<K, V> filterVisible(Collection<Map.Entry<K, V>> entries, java.util.function.Function<Map.Entry<K, V>, String> idOf,
            ObjectType type) {
        Map<K, V> out = new java.util.LinkedHashMap<>();
        for (Map.Entry<K, V> e : entries) {
            if (isPermitted(type, idOf.apply(e))) {
                // Entries with the same key overwrite one another, and the last permitted one is
                // kept.
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }
    /** Adds the items whose id the type permits to the list given, and returns it. */
    public <T> List<T> filterVisible(Collection<? extends T> items, java.util.function.Function<? super T, String> idOf,
            ObjectType type, List<T> into) {
        for (T item : items) {
            if (isPermitted(type, idOf.apply(item))) {
                into.add(item);
            }
        }
        return into;
    }
    /** Lets objects of the type also be permitted through the grants on objects of the parent type with the same key. */
    public void register(ObjectType type, ObjectType parentType) {
        // Only this type's cache is dropped, so types registered under this type keep the levels
        // they merged before.
        parents.put(type, parentType);
        levels.remove(type);
    }
    /** The permitted ids as a quoted SQL list; NULL when there are none. */
    public String getIdList(ObjectType type) {
        // Unlike getIdClause, this lists the ids even without a user.
        Set<String> ids = getPermittedIds(type);
        return ids.isEmpty() ? "NULL"
                : ids.stream().map(id -> "'" + id.replace("'", "''") + "'").sorted().collect(Collectors.joining(","));
    }
    /** The condition on an id column that keeps the permitted objects ("IN (...)"); blank when the pool restricts nothing. */
    public String getFilterSql(ObjectType type) {
        String ids = getIdClause(type);
        // The text starts with a space, as in " IN ('a')". When nothing is permitted, it gives "
        // IN (NULL)", which matches no row.
        return ids.isEmpty() ? "" : " IN (" + ids + ")";
    }
    public boolean isEditable(ObjectType type, String id) {
        return isModifiable(type, id);
    }
}
