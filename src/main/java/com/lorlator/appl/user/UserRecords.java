/*
 * Deletes user accounts and checks whether they exist, matching on login name with parameterized
 * statements on the connection given at construction. Any SQLException is rethrown as
 * IllegalStateException.
 */
package com.lorlator.appl.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The stored user accounts, by login name. */
public class UserRecords {
    private final Connection connection;

    public UserRecords(Connection connection) {
        this.connection = connection;
    }

    /** Deletes the account with the login name. */
    public void delete(String loginId) {
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + User2.TABLE + " WHERE login_id = ?")) {
            ps.setString(1, loginId);
            // Every row with that login name is removed; when none matches, nothing happens and no
            // error is raised.
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether an account has the login name. */
    public boolean exists(String loginId) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT 1 FROM " + User2.TABLE + " WHERE login_id = ?")) {
            ps.setString(1, loginId);
            try (ResultSet rs = ps.executeQuery()) {
                // True as soon as one matching row is found.
                return rs.next();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
