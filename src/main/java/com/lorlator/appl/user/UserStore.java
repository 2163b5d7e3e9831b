package com.lorlator.appl.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Writes profile values of users. */
public final class UserStore {
    private UserStore() {
    }

    /** Stores the pending profile value of the user; the cache of profile entries is left to refresh itself. */
    public static void update(Connection connection, int userId, String value, Object profileCache) {
        // Only the stored value is written; profileCache is not touched here.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE " + User2.TABLE + " SET profile_value = ? WHERE id = ?")) {
            ps.setString(1, value);
            // The id is bound as text, so 42 is sent as "42".
            ps.setString(2, Integer.toString(userId));
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
