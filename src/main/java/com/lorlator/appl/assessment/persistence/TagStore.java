/*
 * Replaces all tags of an assessment: it deletes the old rows, then inserts one row per tag with
 * the option at the same index.
 */
package com.lorlator.appl.assessment.persistence;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stores the tags of an assessment, each with its option value.
 */
public final class TagStore {

    private TagStore() {
    }

    /** Replaces the tags of the assessment; options[i] belongs to tags[i] (may be shorter). */
    public static void save(Connection connection, String assessmentId, String[] tags, String[] options) {
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM assessment_tag WHERE assessment_id = ?");
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO assessment_tag (assessment_id, tag, option_value) VALUES (?, ?, ?)")) {
            delete.setString(1, assessmentId);
            // The delete always runs, so a null or empty tags array clears the assessment's tags.
            delete.executeUpdate();
            if (tags != null) {
                for (int i = 0; i < tags.length; i++) {
                    insert.setString(1, assessmentId);
                    insert.setString(2, tags[i]);
                    // A missing option stores null. Tags {a, b, c} with options {x} give (a, x),
                    // (b, null) and (c, null), and options beyond the tag count are ignored.
                    insert.setString(3, options != null && i < options.length ? options[i] : null);
                    insert.addBatch();
                }
                // All tag rows go in one batch, sent only when tags is not null.
                insert.executeBatch();
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
