package com.lorlator.appl.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The descriptions of the values of the user data fields that have a list of values. */
public class UserFieldLookup {
    /** The description of the value of the data field; the value itself when it has none. */
    public static String getDescription(Connection connection, int field, String value) {
        // A null or empty value is returned as it is, without a query.
        if (value == null || value.isEmpty()) {
            return value;
        }
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT description FROM user_field_lookup WHERE field_no = ? AND value = ?")) {
            ps.setInt(1, field);
            ps.setString(2, value);
            try (ResultSet rs = ps.executeQuery()) {
                // Either no row or a null description falls back to the value. With several rows,
                // the first one returned is used.
                return rs.next() && rs.getString(1) != null ? rs.getString(1) : value;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
