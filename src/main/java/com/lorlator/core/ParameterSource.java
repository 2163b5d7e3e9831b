package com.lorlator.core;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * The default question pools of the levels of the pool hierarchy (table question_pool_default: level_no, pool_id),
 * read once and kept until {@link #clear()}; a level without a default reads as -1.
 */
public class ParameterSource {

    /**
     * Shared by all instances. It is null until the first load and again after clear(). Volatile,
     * so a reload is seen by every thread.
     */
    private static volatile int[] defaults;

    private final int[] values;

    private ParameterSource(final int[] values) {
        this.values = values;
    }

    /** The defaults as they stand, read with the connection when they are not loaded. */
    public static ParameterSource create(final Connection connection) {
        // Read once into a local, so a concurrent clear() cannot null it between the check and the
        // use. Two threads may both reload, which only repeats the read.
        int[] loaded = defaults;
        if (loaded == null) {
            loaded = reload(connection);
        }
        // Each instance gets its own copy, so later reloads leave values it already returned
        // unchanged.
        return new ParameterSource(loaded.clone());
    }

    /** Forgets the loaded defaults. */
    public static void clear() {
        defaults = null;
    }

    /** Reads the defaults again. */
    public static int[] reload(final Connection connection) {
        int[] loaded = new int[0];
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT level_no, pool_id FROM question_pool_default WHERE level_no >= ? ORDER BY level_no")) {
            // Negative levels are left out, since they cannot index the array.
            ps.setInt(1, 0);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    final int level = rs.getInt(1);
                    // The array grows to the highest level seen, and the gaps are filled with -1.
                    // Levels 0 and 3 give [p0, -1, -1, p3].
                    if (level >= loaded.length) {
                        final int oldLength = loaded.length;
                        loaded = Arrays.copyOf(loaded, level + 1);
                        Arrays.fill(loaded, oldLength, loaded.length, -1);
                    }
                    loaded[level] = rs.getInt(2);
                }
            }
        } catch (final SQLException e) {
            throw new AppException(e);
        }
        // Published only after the whole read, so a failure leaves the previous defaults in place.
        defaults = loaded;
        return loaded;
    }

    /** The default pool of the level; -1 for none. */
    public int getValue(final int level) {
        return level >= 0 && level < values.length ? values[level] : -1;
    }

    /** The pool of the level on the path the defaults make; -1 for none. */
    public int getPoolId(final int level) {
        return getValue(level);
    }

    public int lookup(final int level) {
        return getValue(level);
    }
}
