package com.lorlator.appl.access.rights;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.UserAccount;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Decides what a user may see of another user's learning: the user's own courses, and those of
 * the users he or she manages; and, for a learning plan, whether a field of a course was
 * satisfied by a substitute.
 */
public class RightsEvaluator {
    private final AccessRights rights;
    private final UserAccount authUser;
    private final Connection connection;
    private final String termId;

    public RightsEvaluator(AccessRights rights, UserAccount authUser, Connection connection, ContextManager context) {
        this.rights = rights;
        this.authUser = authUser;
        this.connection = connection;
        // No term is set, so substitute lookups match any term.
        this.termId = null;
    }

    /** For a learning plan of the term; the session (a connection) is used to look up substitutes. */
    public RightsEvaluator(Object session, Object user, String termId, Object site) {
        // The arguments are untyped. Anything but a UserAccount or a Connection leaves that field
        // null: evaluate then denies, and hasSubstitute returns false.
        this.rights = null;
        this.authUser = user instanceof UserAccount ? (UserAccount) user : null;
        this.connection = session instanceof Connection ? (Connection) session : null;
        this.termId = termId;
    }

    /** Whether the signed-in user may open the course of the user: his or her own, or of a user he or she manages. */
    public boolean evaluate(ContextManager context, String userId, String courseId, String versionId) {
        if (authUser == null || userId == null) {
            return false;
        }
        if (userId.equals(authUser.getId())) {
            return true;
        }
        // For another user's course, the signed-in user must be that user's direct manager;
        // managers further up are not checked.
        UserAccount owner = UserAccount.find(context, connection, userId);
        return owner != null && owner.getManagerId().isPresent() && owner.getManagerId().get().equals(authUser.getId());
    }

    /** Whether another course stands in for the field of the course in the student's plan of the term. */
    public boolean hasSubstitute(Object student, String courseId, String fieldId) {
        if (connection == null || student == null) {
            return false;
        }
        // The term filter is added only when there is a term, and its placeholder is bound only
        // then, so the SQL and its parameters stay aligned.
        String sql = "SELECT 1 FROM plan_substitution WHERE user_id = ? AND course_id = ? AND field_id = ?"
                + (termId == null ? "" : " AND term_id = ?");
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // A User2 gives its user id. Any other student object is used by its text form, e.g. a
            // plain id string.
            ps.setString(1, student instanceof com.lorlator.appl.user.User2 ? ((com.lorlator.appl.user.User2) student).getUserId() : String.valueOf(student));
            ps.setString(2, courseId);
            ps.setString(3, fieldId);
            if (termId != null) {
                ps.setString(4, termId);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Any matching row means a substitute exists.
                return rs.next();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
