package com.lorlator.appl.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/** Records login attempts of user accounts. */
public class UserLoginDao {
    private final Connection connection;

    public UserLoginDao(Connection connection) {
        this.connection = connection;
    }

    /** Counts a failed login of the account and notes when it happened. */
    public void recordFailedLogin(String accountId) {
        // COALESCE makes a null counter start at 1. In SQL, null + 1 would stay null.
        String sql = "UPDATE " + User2.TABLE + " SET failed_logins = COALESCE(failed_logins, 0) + 1, last_failed_login = ? WHERE id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // The time comes from the application's clock, not the database's.
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            ps.setString(2, accountId);
            // An unknown account id updates no row and raises no error.
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
