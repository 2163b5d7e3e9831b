/*
 * Writes the display_order of one assessment row, found by its id.
 */
package com.lorlator.appl.assessment.persistence;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stores the position of an assessment in the lists it is shown in.
 */
public final class DisplayOrderStore {

    private DisplayOrderStore() {
    }

    public static void save(Connection connection, String assessmentId, int displayOrder) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE assessment SET display_order = ? WHERE assessment_id = ?")) {
            ps.setInt(1, displayOrder);
            ps.setString(2, assessmentId);
            // The affected-row count is ignored, so an unknown id changes nothing and raises no
            // error.
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
