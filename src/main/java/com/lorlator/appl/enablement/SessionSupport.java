package com.lorlator.appl.enablement;

import com.lorlator.appl.CourseEditContext;
import com.lorlator.security.SecurityContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** How a session is supported (by its support staff); the mode a session is created with. */
public enum SessionSupport {
    DEFAULT_MODE;

    /**
     * Deletes the support of a session within the edit: the support rows of the session, only those
     * of the user when a user id is given. Returns the number of rows deleted.
     */
    public static int delete(CourseEditContext edit, Connection connection, String courseCode, String sessionCode,
            String userId, SecurityContext security) {
        // Without a user id, every support row of the session is deleted.
        String sql = "DELETE FROM session_support WHERE course_code = ? AND session_code = ?"
                + (userId == null ? "" : " AND user_id = ?");
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, courseCode);
            ps.setString(2, sessionCode);
            // The third parameter is bound only when the user clause was appended, which keeps
            // placeholders and values in step.
            if (userId != null) {
                ps.setString(3, userId);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            // SQL errors surface unchecked, so callers are not forced to handle them.
            throw new IllegalStateException(e);
        }
    }
}
