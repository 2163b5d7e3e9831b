package com.lorlator.appl;

import com.lorlator.appl.catalog.Feature;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An object of the catalog that learners can be enrolled to.
 */
public interface LearningObject {

    String getId();

    Feature getType();

    /** Deletes the references other objects hold to the given session of a module. */
    static int deleteReferences(Connection connection, String courseCode, String sessionCode) {
        // Both deletes match on the pair of course and session code, so rows for other sessions of
        // the same course stay.
        return delete(connection, "DELETE FROM learning_object_reference WHERE course_code = ? AND session_code = ?",
                courseCode, sessionCode);
    }

    /** Deletes the dependencies (prerequisites, follow-ups) recorded for the given session of a module. */
    static int deleteDependencies(Connection connection, String courseCode, String sessionCode) {
        return delete(connection, "DELETE FROM learning_object_dependency WHERE course_code = ? AND session_code = ?",
                courseCode, sessionCode);
    }

    /**
     * Binds the course code first and the session code second, so the SQL passed in must hold its
     * two placeholders in that order. Returns the rows deleted, zero when none matched.
     */
    private static int delete(Connection connection, String sql, String courseCode, String sessionCode) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, courseCode);
            ps.setString(2, sessionCode);
            return ps.executeUpdate();
        } catch (SQLException e) {
            // A database failure leaves as AppException, so callers need not handle SQLException.
            throw new AppException(e);
        }
    }
}
