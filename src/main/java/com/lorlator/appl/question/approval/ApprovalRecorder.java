package com.lorlator.appl.question.approval;

import com.lorlator.appl.AppException;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Records the review of questions: their approval status and the reviewers' comments.
 */
public final class ApprovalRecorder {

    private ApprovalRecorder() {
    }

    /**
     * Sets the approval status the reviewer group gave the question; returns the question id.
     *
     * @throws ApprovalException when there is no such question
     */
    public static String updateStatus(TransactionContext tc, String questionId, int status, String approvalGroup) {
        // Prepared once per call and closed by try-with-resources, even when the update throws.
        try (PreparedStatement ps = tc.getConnection().prepareStatement(
                "UPDATE question SET approval_status = ?, approval_group = ? WHERE question_id = ?")) {
            ps.setInt(1, status);
            ps.setString(2, approvalGroup);
            ps.setString(3, questionId);
            // No updated row means no question has this id; status and group are then left
            // untouched.
            if (ps.executeUpdate() == 0) {
                throw new ApprovalException(null);
            }
        } catch (SQLException e) {
            // SQL failures surface as AppException, not ApprovalException, so callers catching
            // only the latter miss them.
            throw new AppException(e);
        }
        // Returns the id that was passed in, and only after a row was updated.
        return questionId;
    }

    public static void addComment(Connection connection, String questionId, String comment, ESignatureContext signature) {
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO question_comment (question_id, comment_text) VALUES (?, ?)")) {
            ps.setString(1, questionId);
            ps.setString(2, comment);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
