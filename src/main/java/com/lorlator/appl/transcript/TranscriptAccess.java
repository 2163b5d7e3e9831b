package com.lorlator.appl.transcript;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.Arrays;

/** Who may open the transcript records of a course. */
public class TranscriptAccess {

    /** Whether the user of the session has a transcript entry in the course. */
    public static boolean canAccess(UserContext userContext, UserSession session, Connection connection,
            String courseId) {
        // No user id means no access, and this is decided before any query runs.
        if (session == null || session.getUserId() == null) {
            return false;
        }
        // Any transcript row for this user and course grants access; the row's status is not
        // checked.
        return !com.lorlator.A.jdbc.QueryRunner.queryForList("TranscriptAccess.canAccess", connection,
                "SELECT transcript_id FROM transcript WHERE user_id = ? AND course_id = ?", rs -> rs.getString(1),
                Arrays.asList(session.getUserId(), courseId)).isEmpty();
    }
}
