/*
 * Grants access to an assessment's criteria by session: none without a session, always for a
 * system session, otherwise only when assessment_access has at least one row pairing the
 * assessment code with the session's user id.
 */
package com.lorlator.appl.assessment;

import com.lorlator.appl.AppException;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Who may see and edit the question criteria of an assessment: system sessions, and the users
 * the assessment is shared with.
 */
public final class CriteriaAccess {

    private CriteriaAccess() {
    }

    public static boolean canAccess(Connection connection, UserSession session, String assessmentCode, TransactionContext tx) {
        // No session means no user to check, so access is refused.
        if (session == null) {
            return false;
        }
        if (session.isSystem()) {
            return true;
        }
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM assessment_access WHERE assessment_code = ? AND user_id = ?")) {
            ps.setString(1, assessmentCode);
            ps.setString(2, session.getUserId());
            try (ResultSet rs = ps.executeQuery()) {
                // An empty result counts as no access, just like a count of zero.
                return rs.next() && rs.getInt(1) > 0;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
