/*
 * Replaces the stored goal results of one appraisal section. save deletes every goal_result row of
 * that appraisal and section, then inserts the given records as one JDBC batch. Each row carries
 * the same deadline and saving user, plus the record's ratings and comments.
 */
package com.lorlator.appl.review.objective;

import com.lorlator.appl.appraisal.ObjectiveRecord;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/** Saves the goal results of an appraisal section in one go (goal_result). */
public class ObjectiveBatch {
    private final Connection connection;

    public ObjectiveBatch(ContextManager context, Connection connection) {
        this.connection = connection;
    }

    /** Replaces the results of the section of the appraisal with the given ones, saved by the user. */
    public void save(String appraisalCode, Timestamp deadline, String sectionCode, List<ObjectiveRecord> results,
            String userId) {
        // Deleting first removes any record left out of the list, and an empty list clears the
        // section. The delete and the insert are separate statements, so they are atomic only
        // inside a transaction the caller holds on the connection.
        try (PreparedStatement delete = connection.prepareStatement(
                "DELETE FROM goal_result WHERE appraisal_code = ? AND section_code = ?")) {
            delete.setString(1, appraisalCode);
            delete.setString(2, sectionCode);
            delete.executeUpdate();
        } catch (SQLException e) {
            // SQL failures surface as the unchecked IllegalStateException, with the SQLException
            // as the cause.
            throw new IllegalStateException(e);
        }
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO goal_result (appraisal_code,"
                + " section_code, entry_code, record_code, appraisee_rating, appraiser_rating, agreed_rating, not_applicable,"
                + " appraisee_comments, appraiser_comments, deadline, saved_by, saved_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            for (ObjectiveRecord r : results) {
                insert.setString(1, appraisalCode);
                insert.setString(2, sectionCode);
                insert.setString(3, r.entryCode);
                insert.setString(4, r.recordCode);
                insert.setString(5, r.appraiseeRating);
                insert.setString(6, r.appraiserRating);
                insert.setString(7, r.agreedRating);
                insert.setBoolean(8, r.notApplicable);
                insert.setString(9, r.appraiseeComments);
                insert.setString(10, r.appraiserComments);
                insert.setTimestamp(11, deadline);
                insert.setString(12, userId);
                // saved_on is taken for each record as it is added to the batch, so rows of one
                // save can differ by milliseconds.
                insert.setTimestamp(13, new Timestamp(System.currentTimeMillis()));
                insert.addBatch();
            }
            insert.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
