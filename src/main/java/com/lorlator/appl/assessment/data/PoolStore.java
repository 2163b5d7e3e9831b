/*
 * Static access to the test_pool table. It checks names, derives the next id, and inserts, renames
 * and deletes pools. The three writes share update, which binds its arguments in order.
 */
package com.lorlator.appl.assessment.data;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The test pools (groups of tests) and their names.
 */
public final class PoolStore {

    private PoolStore() {
    }

    /**
     * The name check ignores case on both sides, so "Math" matches a stored "MATH".
     */
    public static boolean nameExists(Connection connection, String name) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM test_pool WHERE UPPER(name) = UPPER(?)")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /**
     * Derives the next id as one above the highest: ids 3 and 7 give 8, and an empty table gives 0
     * + 1 = 1 through COALESCE.
     */
    public static int nextId(Connection connection) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT COALESCE(MAX(pool_id), 0) + 1 FROM test_pool");
                ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getInt(1) : 1;
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    public static void insert(Connection connection, int poolId, String name) {
        update(connection, "INSERT INTO test_pool (pool_id, name) VALUES (?, ?)", poolId, name);
    }

    public static void rename(Connection connection, String name, int poolId) {
        // The name is passed first because it fills the SET placeholder, which comes before the
        // WHERE placeholder.
        update(connection, "UPDATE test_pool SET name = ? WHERE pool_id = ?", name, poolId);
    }

    public static void delete(Connection connection, int poolId) {
        update(connection, "DELETE FROM test_pool WHERE pool_id = ?", poolId);
    }

    private static void update(Connection connection, String sql, Object... params) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters are 1-based, so params[0] binds to placeholder 1. setObject
                // picks the SQL type from each value's Java type.
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
