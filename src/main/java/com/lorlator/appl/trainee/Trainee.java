/*
 * Represents one course of a training report and runs JDBC queries against the transcript table
 * using the course id held in the instance. Callers pass in an open Connection and keep ownership
 * of it; each method closes only the statements and result sets it opens. The two date-bounded
 * user lookups share one query builder that adds a bound for each non-null timestamp, and
 * listRelated builds new instances from course_link rows.
 */
package com.lorlator.appl.trainee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A training item (course) of a training report, and the trainees who completed it. */
public class Trainee {
    private String id;
    private String title;

    public Trainee(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }

    /** When the user last completed the item, or null. */
    public Timestamp getCompletionDate(Connection connection, String userId) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT MAX(completion_date) FROM transcript WHERE user_id = ? AND course_id = ?")) {
            ps.setString(1, userId);
            ps.setString(2, id);
            try (ResultSet rs = ps.executeQuery()) {
                // MAX always yields one row, so when no transcript rows match, the null comes from
                // getTimestamp reading SQL NULL, not from rs.next().
                return rs.next() ? rs.getTimestamp(1) : null;
            }
        }
    }

    /** The users who completed the item within the dates (either may be null: open). */
    public Set<String> getTraineeIds(Connection connection, Timestamp start, Timestamp end) throws SQLException {
        return userIds(connection, "completion_date", start, end);
    }

    /** The users who have a record of the item changed within the dates, completed or not. */
    public Set<String> getSummaryTraineeIds(Connection connection, Timestamp start, Timestamp end) throws SQLException {
        return userIds(connection, "status_date", start, end);
    }

    public Set<String> getUserIds(Connection connection, Timestamp start, Timestamp end) throws SQLException {
        // Gives the same result as getTraineeIds: users filtered by completion date.
        return getTraineeIds(connection, start, end);
    }

    private Set<String> userIds(Connection connection, String dateColumn, Timestamp start, Timestamp end)
            throws SQLException {
        // Only the column name is concatenated, and it is always one of the two literals passed
        // above; the course id and dates go in as parameters. Both bounds are inclusive, and rows
        // whose date is NULL never match, even when both bounds are null.
        String sql = "SELECT DISTINCT user_id FROM transcript WHERE course_id = ? AND " + dateColumn + " IS NOT NULL"
                + (start == null ? "" : " AND " + dateColumn + " >= ?") + (end == null ? "" : " AND " + dateColumn + " <= ?");
        // LinkedHashSet keeps the order the database returns the rows in.
        Set<String> ids = new LinkedHashSet<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Parameter indexes follow the placeholders added above: with only end given, the
            // course id takes 1 and end takes 2; with both bounds, start takes 2 and end takes 3.
            int i = 1;
            ps.setString(i++, id);
            if (start != null) ps.setTimestamp(i++, start);
            if (end != null) ps.setTimestamp(i, end);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        }
        return ids;
    }

    /** The items linked to the item with the id. */
    public static List<Trainee> listRelated(Connection connection, String id) throws SQLException {
        List<Trainee> related = new ArrayList<>();
        // Each linked course's id and title become a new Trainee, and the list is ordered by
        // title.
        try (PreparedStatement ps = connection.prepareStatement("SELECT c.course_id, c.title FROM course_link l"
                + " JOIN course c ON c.course_id = l.linked_course_id WHERE l.course_id = ? ORDER BY c.title")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    related.add(new Trainee(rs.getString(1), rs.getString(2)));
                }
            }
        }
        return related;
    }
}
