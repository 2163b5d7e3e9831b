package com.lorlator.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Hands out new numeric ids from a database sequence.
 */
public class IdGenerator {

    private final Connection connection;
    private final String sequence;

    public IdGenerator(final Connection connection, final String sequence) {
        this.connection = connection;
        this.sequence = sequence;
    }

    /** A new id as text. */
    public String newId() {
        // An id of 42 gives "42".
        return String.valueOf(nextId());
    }

    public int nextId() {
        try (PreparedStatement statement = connection.prepareStatement("SELECT nextval(?)")) {
            // The sequence name is bound as text, the same as writing nextval('lorlator_ids') for
            // the default sequence.
            statement.setString(1, sequence);
            try (ResultSet rs = statement.executeQuery()) {
                // nextval yields exactly one row, so the result of next() is not checked.
                rs.next();
                return rs.getInt(1);
            }
        } catch (final SQLException e) {
            // Rethrown unchecked, with the sequence name in the message.
            throw new IllegalStateException("No id from sequence " + sequence + ": " + e.getMessage(), e);
        }
    }

    /** The user the ids are handed out for; null for the system. */
    public String getUserId() {
        return null;
    }

    /** Adds the session of the course (code and title) to the items the user opened lately. */
    public void register(String userId, String courseId, String sessionId, String code, String title) {
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO recent_item (user_id, course_id, session_id, code, title, opened_on) VALUES (?, ?, ?, ?, ?, ?)")) {
            statement.setString(1, userId);
            statement.setString(2, courseId);
            statement.setString(3, sessionId);
            statement.setString(4, code);
            statement.setString(5, title);
            // opened_on is taken from the application's clock, not the database's.
            statement.setTimestamp(6, new java.sql.Timestamp(System.currentTimeMillis()));
            statement.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
