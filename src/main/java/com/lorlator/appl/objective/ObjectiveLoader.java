/*
 * Runs one query for a course's objectives, ordered by sequence, and wraps each row as an entry of
 * id and code.
 */
package com.lorlator.appl.objective;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Reads the learning objectives of courses. */
public class ObjectiveLoader {
    /** The objectives of the course, in their order. */
    public static List<ObjectiveEntry> load(Connection connection, String courseId) {
        List<ObjectiveEntry> objectives = new ArrayList<>();
        // The left join keeps objectives that have no matching course row, and their code is then
        // null. No rows give an empty list, and the caller keeps and closes the connection.
        try (PreparedStatement ps = connection.prepareStatement("SELECT o.objective_id, c.code FROM course_objective o"
                + " LEFT JOIN course c ON c.course_id = o.objective_id WHERE o.course_id = ? ORDER BY o.sequence")) {
            ps.setString(1, courseId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    objectives.add(new ObjectiveEntry(rs.getString(1), rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            // SQL failures surface as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return objectives;
    }
}
