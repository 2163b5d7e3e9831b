/*
 * Reads and writes question pools and their parent links, and the hierarchy rows that tie pools to
 * a course and session code. findPool reads a pool row into an ItemRef in the column order of
 * POOL_COLUMNS. The path, code and existence lookups climb the tree from there, through a
 * CourseCatalog cache when one is passed and straight to the database otherwise. Only save uses
 * the connection an instance holds; every static method takes its own. Each SQLException is
 * rethrown wrapped in AppException.
 */
package com.lorlator.appl.questionpool;

import com.lorlator.appl.AppException;
import com.lorlator.appl.cache.CourseCatalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tree of question pools and the hierarchy entries that tie pools to module sessions.
 */
public class PoolHierarchy {

    /**
     * findPool reads the columns by position 1 to 10, so this order must match those reads.
     */
    private static final String POOL_COLUMNS =
            "pool_id, parent_id, code, name, prefix, default_ability, default_tolerance, question_limit, auto_calculate,"
            + " maintenance_frequency";

    /**
     * Used only by save; the static methods take their own connection.
     */
    private Connection conn;

    public PoolHierarchy(Connection conn) {
        this.conn = conn;
    }

    /** Writes the pool's defaults and drops the cached copy of the catalog. */
    public void save(CourseCatalog catalog, ItemRef pool) {
        // Writes the code, prefix, scoring defaults, limit, flag and frequency of the pool with
        // this id. The name and parent id are left unchanged, and an unknown id updates no row.
        try (PreparedStatement ps = conn.prepareStatement("UPDATE question_pool SET code = ?, prefix = ?,"
                + " default_ability = ?, default_tolerance = ?, question_limit = ?, auto_calculate = ?,"
                + " maintenance_frequency = ? WHERE pool_id = CAST(? AS VARCHAR)")) {
            ps.setString(1, pool.getCode());
            ps.setString(2, pool.getPrefix());
            ps.setFloat(3, pool.getDefaultAbility());
            ps.setFloat(4, pool.getDefaultTolerance());
            ps.setInt(5, pool.getQuestionLimit());
            ps.setBoolean(6, pool.isAutoCalculate());
            // A pool without a frequency stores NULL instead of a code.
            ps.setString(7, pool.getMaintenanceFrequency() == null ? null : pool.getMaintenanceFrequency().getCode());
            ps.setInt(8, pool.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
        // Evicting after the update makes the catalog's next lookup of this id read the new
        // values, not the cached ones.
        if (catalog != null) {
            catalog.evictPool(pool.getId());
        }
    }

    public static ItemRef findPool(Connection connection, int poolId) {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT " + POOL_COLUMNS + " FROM question_pool WHERE pool_id = CAST(? AS VARCHAR)")) {
            ps.setInt(1, poolId);
            try (ResultSet rs = ps.executeQuery()) {
                // No row for the id gives null, which the path and existence checks treat as an
                // unknown pool.
                if (!rs.next()) {
                    return null;
                }
                ItemRef pool = new ItemRef(rs.getInt(1));
                // JDBC getInt returns 0 for a NULL parent, so a top-level pool gets parent id 0.
                pool.setParentId(rs.getInt(2));
                pool.setCode(rs.getString(3));
                pool.setName(rs.getString(4));
                pool.setPrefix(rs.getString(5));
                pool.setDefaultAbility(rs.getFloat(6));
                pool.setDefaultTolerance(rs.getFloat(7));
                pool.setQuestionLimit(rs.getInt(8));
                pool.setAutoCalculate(rs.getBoolean(9));
                // A NULL frequency column leaves the frequency null and skips fromCode.
                if (rs.getString(10) != null) {
                    pool.setMaintenanceFrequency(com.lorlator.schedule.Frequency.fromCode(rs.getString(10)));
                }
                return pool;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    public static ItemRef loadPool(Connection connection, int poolId) {
        return findPool(connection, poolId);
    }

    /**
     * Uses the catalog's lookup when one is given, so a cached pool counts as valid without a
     * query.
     */
    public static boolean isValidPool(Connection connection, int poolId, CourseCatalog catalog) {
        return (catalog != null ? catalog.findPool(connection, poolId) : findPool(connection, poolId)) != null;
    }

    /** The pools from the root down to the pool, looked up through the catalog's cache when there is one. */
    private static List<ItemRef> path(Connection connection, int poolId, CourseCatalog catalog) {
        List<ItemRef> path = new ArrayList<>();
        int id = poolId;
        // Climbs through parent ids until one is not above 0. The cap of 100 pools ends the walk
        // if the parent links loop. A missing pool anywhere on the climb makes the whole result
        // null.
        while (id > 0 && path.size() < 100) {
            ItemRef pool = catalog != null ? catalog.findPool(connection, id) : findPool(connection, id);
            if (pool == null) {
                return null;
            }
            // Inserting at the front turns the upward climb into a root-first list: pool 5 with
            // parent 1 gives [1, 5].
            path.add(0, pool);
            id = pool.getParentId();
        }
        return path;
    }

    /** The names of the pools from the root down to the pool, separated by slashes; null for an unknown pool. */
    public static String getPathName(Connection connection, int poolId, CourseCatalog catalog) {
        List<ItemRef> path = path(connection, poolId, catalog);
        // Null means a pool on the climb is missing; an empty path comes from an id of 0 or below.
        if (path == null || path.isEmpty()) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (ItemRef pool : path) {
            // The slash goes only between names: root Math (id 1) and child Algebra (id 5, parent
            // 1) give Math/Algebra.
            name.append(name.length() > 0 ? "/" : "").append(pool.getName());
        }
        return name.toString();
    }

    /** Whether the pool and every pool above it exist. */
    public static boolean isAccessible(Connection connection, int poolId, CourseCatalog catalog) {
        // False for an id of 0 or below, or when any pool on the climb is missing.
        List<ItemRef> path = path(connection, poolId, catalog);
        return path != null && !path.isEmpty();
    }

    /** The ids of the pools right below the parent; a negative parent stands for the top level. */
    public static List<Integer> getChildPoolIds(int parentId, Connection connection) {
        List<Integer> ids = new ArrayList<>();
        // A negative parent asks for the top-level pools, those with a NULL parent or a parent id
        // of 0 or below.
        String sql = parentId < 0
                ? "SELECT pool_id FROM question_pool WHERE parent_id IS NULL OR parent_id <= ? ORDER BY pool_id"
                : "SELECT pool_id FROM question_pool WHERE parent_id = ? ORDER BY pool_id";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // The top-level query always binds 0, so -1 and -7 give the same pools.
            ps.setInt(1, parentId < 0 ? 0 : parentId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getInt(1));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return ids;
    }

    /** The code of the pool, looked up through the catalog's cache when there is one. */
    public static String resolveCode(Connection connection, String poolId, CourseCatalog catalog) {
        if (poolId == null) {
            return null;
        }
        // The text is trimmed and parsed, so " 12 " gives pool 12. Text that is not a whole number
        // throws NumberFormatException.
        int id = Integer.parseInt(poolId.trim());
        ItemRef pool = catalog != null ? catalog.findPool(connection, id) : findPool(connection, id);
        return pool == null ? null : pool.getCode();
    }

    /** True when linkedPoolId is poolId itself or one of its descendants. */
    public static boolean isLinked(Connection connection, int linkedPoolId, int poolId) {
        // A pool counts as linked to itself without a query; otherwise every descendant is loaded
        // and searched.
        return linkedPoolId == poolId || findDescendants(poolId, connection).contains(linkedPoolId);
    }

    /**
     * Collects the pool's children, then their children, level by level, leaving out the pool
     * itself. Pool 1 with children 2 and 3, and 4 below 2, gives [2, 3, 4].
     */
    public static List<Integer> findDescendants(int poolId, Connection connection) {
        List<Integer> result = new ArrayList<>();
        List<Integer> level = children(connection, poolId);
        while (!level.isEmpty()) {
            List<Integer> next = new ArrayList<>();
            for (Integer id : level) {
                // Skipping ids already collected ends the walk even when parent links loop, and
                // keeps duplicates out.
                if (!result.contains(id)) {
                    result.add(id);
                    next.addAll(children(connection, id));
                }
            }
            level = next;
        }
        return result;
    }

    public static boolean exists(Connection connection, int poolId, CourseCatalog catalog) {
        return isValidPool(connection, poolId, catalog);
    }

    /** The pools directly below the pool (below the root for a negative id). */
    public static List<Integer> findChildIds(int poolId, Connection connection) {
        // Same top-level rule as getChildPoolIds, but neither branch orders by id.
        return poolId < 0 ? ints(connection, "SELECT pool_id FROM question_pool WHERE parent_id IS NULL OR parent_id <= ?", 0)
                : children(connection, poolId);
    }

    /** The pool and all pools below it. */
    public static List<Integer> getSubPoolIds(Connection connection, int poolId) {
        List<Integer> result = new ArrayList<>();
        // The pool comes first, then its descendants level by level.
        result.add(poolId);
        result.addAll(findDescendants(poolId, connection));
        return result;
    }

    private static List<Integer> children(Connection connection, int poolId) {
        return ints(connection, "SELECT pool_id FROM question_pool WHERE parent_id = ?", poolId);
    }

    /**
     * Pool ids of the hierarchy rows for the course and session, read as text and parsed with
     * Integer.valueOf.
     */
    public static List<Integer> findSerials(Connection connection, String courseCode, String sessionCode) {
        List<Integer> result = new ArrayList<>();
        for (String s : strings(connection, "SELECT pool_id FROM question_pool_hierarchy WHERE course_code = ? AND session_code = ?",
                courseCode, sessionCode)) {
            result.add(Integer.valueOf(s));
        }
        return result;
    }

    /**
     * Returns the number of rows removed, 0 when the course and session had none.
     */
    public static int delete(Connection connection, String courseCode, String sessionCode) {
        try (PreparedStatement ps = connection.prepareStatement(
                "DELETE FROM question_pool_hierarchy WHERE course_code = ? AND session_code = ?")) {
            ps.setString(1, courseCode);
            ps.setString(2, sessionCode);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /** Replaces the recipients of the pool (users notified of its maintenance); each row gets a new id. */
    public static void saveRecipients(Connection connection, com.lorlator.core.ContextManager.IdService ids, int poolId,
            List<PoolRecipient> recipients) {
        // Deleting first makes the list the full new set; an empty list just clears the pool's
        // recipients.
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM question_pool_recipient WHERE pool_id = ?");
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO question_pool_recipient (recipient_id, pool_id, recipient_key) VALUES (?, ?, ?)")) {
            delete.setInt(1, poolId);
            delete.executeUpdate();
            for (PoolRecipient recipient : recipients) {
                insert.setString(1, ids.getGenerator().newId());
                insert.setInt(2, poolId);
                insert.setString(3, recipient.getRecipientKey());
                insert.executeUpdate();
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    public static String findHierarchyId(Connection connection, int poolId, String courseCode, String sessionCode) {
        List<String> ids = strings(connection, "SELECT hierarchy_id FROM question_pool_hierarchy WHERE pool_id = ?"
                + " AND course_code = ? AND session_code = ?", poolId, courseCode, sessionCode);
        // With several matching rows, the first one returned is used; the query has no ORDER BY,
        // so the database picks the order.
        return ids.isEmpty() ? null : ids.get(0);
    }

    public static List<String> getHierarchyIds(Connection connection, int poolId) {
        List<String> result = new ArrayList<>();
        // Ids are read as ints and turned into text for the caller.
        for (Integer id : ints(connection, "SELECT hierarchy_id FROM question_pool_hierarchy WHERE pool_id = ?", poolId)) {
            result.add(String.valueOf(id));
        }
        return result;
    }

    /**
     * Binds a single int parameter and collects the first column of each row as an int, in row
     * order.
     */
    private static List<Integer> ints(Connection connection, String sql, int param) {
        List<Integer> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, param);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getInt(1));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }

    /**
     * Binds each parameter by position and collects the first column of each row as text, in row
     * order.
     */
    private static List<String> strings(Connection connection, String sql, Object... params) {
        List<String> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameter indexes start at 1, hence i + 1.
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}
