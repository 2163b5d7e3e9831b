/*
 * Loads the option values a user selected for one form record, in the stored position order.
 */
package com.lorlator.appl.assessment.response;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The options a user selected for a form record.
 */
public final class ResponseOptions {

    private ResponseOptions() {
    }

    /**
     * An unknown user or record yields an empty list, not null.
     */
    public static List<String> findOptions(Connection connection, String userId, int recordId) {
        List<String> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT option_value FROM form_response_option WHERE user_id = ? AND record_id = ? ORDER BY position")) {
            ps.setString(1, userId);
            ps.setInt(2, recordId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A NULL option value is added as a null list element rather than skipped.
                    result.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}
