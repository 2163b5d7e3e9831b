package com.lorlator.appl.assessment.attempt;

import com.lorlator.appl.AppException;
import com.lorlator.appl.assessment.ReportCode;
import com.lorlator.appl.course.ScoringMode;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.security.SecurityContext;
import com.lorlator.security.TransactionType;
import com.lorlator.tracking.model.status.Outcome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One attempt of a user at an assessment, with its score.
 */
public class Attempt {

    /**
     * The order of these columns fixes the indexes 1 to 10 that query reads, so both must change
     * together.
     */
    private static final String COLUMNS =
            "attempt_id, assessment_id, assessment_account_id, course_code, attempt_number, score, max_score, status_code, finished,"
            + " outcome";

    private Connection connection;
    private String attemptId;
    private String assessmentId;
    private String assessmentAccountId;
    private String courseCode;
    private int attemptNumber;
    private Double score;
    private Double maxScore;
    private String statusCode;
    private Timestamp finished;
    private Outcome outcome;

    /**
     * This constructor serves the instance methods findBest, getNextAttemptTime and removeAll,
     * which need the connection.
     */
    public Attempt(Connection connection) {
        this.connection = connection;
    }

    private Attempt() {
    }

    public String getAssessmentAccountId() {
        return assessmentAccountId;
    }

    public int getAttemptNumber() {
        return attemptNumber;
    }

    public Double getScore() {
        return score;
    }

    public Double getMaxScore() {
        return maxScore;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /** The user whose account made the attempt. */
    public String getUserId() {
        return assessmentAccountId;
    }

    /** The reference of the attempt shown on its printed result: its id. */
    public String getReference() {
        return attemptId;
    }

    /** Whether the attempt passed or failed; UNKNOWN until it is decided. */
    public Outcome getOutcome() {
        return outcome;
    }

    /** The state of the attempt's result (graded or not), or null when none is stored. */
    public ReportCode getStatus() {
        // The code is trimmed before parsing. Text that is not a number throws
        // NumberFormatException, and an unknown number throws IllegalArgumentException.
        return statusCode == null || statusCode.trim().isEmpty() ? null : ReportCode.fromCode(Integer.parseInt(statusCode.trim()));
    }

    /** The outcome of the attempt, UNKNOWN when there is no such attempt. */
    public static Outcome findOutcome(Connection connection, String attemptId) {
        Attempt attempt = find(connection, attemptId);
        // A stored null outcome already reads as UNKNOWN in query, so both cases give UNKNOWN.
        return attempt == null ? Outcome.UNKNOWN : attempt.outcome;
    }

    /** Records the attempt's result as final: it is finished now, unless it was already; the change is logged. */
    public static void saveResult(Connection connection, String attemptId, SecurityContext securityContext) {
        // The "finished IS NULL" condition makes this idempotent: a second call changes no row and
        // logs nothing. A null security context skips the log.
        if (update(connection, "UPDATE assessment_attempt SET finished = ? WHERE attempt_id = ? AND finished IS NULL",
                new Timestamp(System.currentTimeMillis()), attemptId) > 0 && securityContext != null) {
            securityContext.record(connection, TransactionType.TRANSCRIPT, attemptId, "finished");
        }
    }

    /** The attempt with the highest score of the account at the assessment; attemptId, when given, picks that one. */
    public Attempt findBest(String assessmentId, String accountId, String attemptId) {
        if (attemptId != null && !attemptId.isEmpty()) {
            // A given attempt id is looked up on its own, ignoring the assessment and account.
            return find(connection, attemptId);
        }
        Attempt best = null;
        for (Attempt a : query(connection, "assessment_id = ? AND assessment_account_id = ?", assessmentId, accountId)) {
            // Scored attempts beat unscored ones. Ties keep the earlier attempt number, since rows
            // come in attempt order and the comparison is strict: scores null, 70, 85, 85 pick the
            // first 85. With no scores, the first attempt wins, and with no rows the result is
            // null.
            if (best == null || (a.score != null && (best.score == null || a.score > best.score))) {
                best = a;
            }
        }
        return best;
    }

    public static List<Attempt> findByCourse(Connection connection, String courseCode) {
        return query(connection, "course_code = ?", courseCode);
    }

    /** The attempts of the user's account, by course code. */
    public static java.util.Map<String, List<Attempt>> loadByUser(Connection connection, String userId) {
        java.util.Map<String, List<Attempt>> result = new java.util.HashMap<>();
        for (Attempt a : query(connection, "assessment_account_id = ?", userId)) {
            // Lists follow attempt number order, and a null course code is a valid key.
            result.computeIfAbsent(a.courseCode, k -> new ArrayList<>()).add(a);
        }
        return result;
    }

    public static Attempt load(Connection connection, String attemptId) {
        return find(connection, attemptId);
    }

    public static Attempt find(Connection connection, String attemptId) {
        List<Attempt> found = query(connection, "attempt_id = ?", attemptId);
        // If several rows share the id, the one with the lowest attempt number is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The finished attempts of the list. */
    public static Collection<Attempt> getAttempts(List<Attempt> attempts) {
        // This returns a new list and leaves the input unchanged.
        List<Attempt> result = new ArrayList<>();
        for (Attempt a : attempts) {
            if (a.finished != null) {
                result.add(a);
            }
        }
        return result;
    }

    /** The attempt with the highest attempt number, or null for an empty list. */
    public static Attempt getLatest(List<Attempt> attempts) {
        Attempt latest = null;
        for (Attempt a : attempts) {
            // On equal attempt numbers, the first in the list is kept.
            if (latest == null || a.attemptNumber > latest.attemptNumber) {
                latest = a;
            }
        }
        return latest;
    }

    /** Removes the unfinished attempts at the assessments of the course. */
    public static int removeOutdated(Connection connection, String courseCode) {
        // This returns the number of rows deleted. Finished attempts are never removed.
        return update(connection, "DELETE FROM assessment_attempt WHERE course_code = ? AND finished IS NULL",
                courseCode);
    }

    /** Removes the attempts recorded for the transcript entries. */
    public int removeAll(List<String> transcriptIds) {
        int removed = 0;
        for (String transcriptId : transcriptIds) {
            // There is one delete per transcript id, and an empty list removes nothing and returns
            // 0.
            removed += update(connection, "DELETE FROM assessment_attempt WHERE transcript_id = ?", transcriptId);
        }
        return removed;
    }

    /** When the user's last finished attempt at the pool ended, or null when there is none. */
    public static Timestamp getLastAttemptDate(Connection connection, String poolId, String userId) {
        // MAX skips null finish times, so unfinished attempts are ignored. Without finished
        // attempts, the result is null.
        return (Timestamp) single(connection, "SELECT MAX(finished) FROM assessment_attempt"
                + " WHERE pool_id = ? AND assessment_account_id = ?", poolId, userId);
    }

    /** The time set for the user's next attempt at the pool (on the latest attempt), or null when none is set. */
    public Timestamp getNextAttemptTime(String poolId, String userId) {
        // Only the first row, the highest attempt number, counts. Its null next_attempt gives null
        // even when earlier attempts have a time.
        return (Timestamp) single(connection, "SELECT next_attempt FROM assessment_attempt"
                + " WHERE pool_id = ? AND assessment_account_id = ? ORDER BY attempt_number DESC", poolId, userId);
    }

    /** The number of attempts the user made at the pool. */
    public static int countAttempts(Connection connection, String userId, String poolId) {
        // Unfinished attempts are counted too. A missing result counts as 0.
        Object count = single(connection, "SELECT COUNT(*) FROM assessment_attempt"
                + " WHERE pool_id = ? AND assessment_account_id = ?", poolId, userId);
        return count == null ? 0 : ((Number) count).intValue();
    }

    /** The guid of the open (not finished) attempt of the transcript entry at the pool, or null. */
    public static String findSessionGuid(Connection connection, String poolId, String transcriptId) {
        // With several open attempts, the one with the highest number wins.
        return (String) single(connection, "SELECT attempt_id FROM assessment_attempt"
                + " WHERE pool_id = ? AND transcript_id = ? AND finished IS NULL ORDER BY attempt_number DESC",
                poolId, transcriptId);
    }

    /**
     * Records the score of the attempt (the candidate session) of a transcript entry: a new attempt row of the
     * entry's user, or the score of the existing one; the entry's score is then set from its attempts at the
     * pool as the scoring mode picks it. A completed attempt is finished now.
     */
    public static void recordScore(Connection connection, String courseObjectId, String transcriptId,
            String sessionGuid, int assessmentId, String poolId, String sessionKey, String attemptKey, boolean graded,
            ScoringMode scoring, SecurityContext securityContext, ESignatureContext signature, float score,
            boolean complete, String bundleId) {
        // An incomplete call passes null, and COALESCE then leaves finished as stored. A later
        // completion cannot move an earlier finish time.
        Timestamp finished = complete ? new Timestamp(System.currentTimeMillis()) : null;
        // The update runs first; an insert happens only when no row has this guid, so recording
        // the same session twice updates its score.
        if (update(connection, "UPDATE assessment_attempt SET score = ?, finished = COALESCE(finished, ?)"
                + " WHERE attempt_id = ?", (double) score, finished, sessionGuid) == 0) {
            // The attempt number is the user's attempt count at the pool plus one: two earlier
            // attempts give 3. Without a matching transcript row, nothing is inserted.
            update(connection, "INSERT INTO assessment_attempt (attempt_id, assessment_id, pool_id, assessment_account_id,"
                    + " transcript_id, course_code, attempt_number, score, finished)"
                    + " SELECT ?, ?, ?, t.user_id, t.transcript_id, t.course_code,"
                    + " (SELECT COUNT(*) + 1 FROM assessment_attempt a WHERE a.pool_id = ? AND a.assessment_account_id = t.user_id),"
                    + " ?, ? FROM transcript t WHERE t.transcript_id = ?",
                    sessionGuid, String.valueOf(assessmentId), poolId, poolId, (double) score, finished, transcriptId);
        }
        // Attempts are read in attempt number order, which LATEST relies on to end at the newest.
        List<Attempt> attempts = query(connection, "pool_id = ? AND transcript_id = ?", poolId, transcriptId);
        Double counted = null;
        double sum = 0;
        for (Attempt a : attempts) {
            // A null score counts as 0 in every mode.
            double value = a.score == null ? 0 : a.score;
            sum += value;
            // LATEST keeps the last value and HIGHEST the greatest. Any other mode, including
            // null, keeps the first attempt's score unless AVERAGE replaces it below.
            if (counted == null || scoring == ScoringMode.LATEST
                    || (scoring == ScoringMode.HIGHEST && value > counted)) {
                counted = value;
            }
        }
        if (scoring == ScoringMode.AVERAGE && !attempts.isEmpty()) {
            // A null score adds 0 to the sum: 60, 80 and null average to 46.67.
            counted = sum / attempts.size();
        }
        // With no attempts, the transcript score is left as it is.
        if (counted != null) {
            update(connection, "UPDATE transcript SET score = ? WHERE transcript_id = ?", counted, transcriptId);
        }
        // The score is logged even when no attempt row changed.
        if (securityContext != null) {
            securityContext.record(connection, TransactionType.TRANSCRIPT, sessionGuid, "score");
        }
    }

    private static Object single(Connection connection, String sql, Object... params) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // This returns the first column of the first row, or null when there are no rows.
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    private static int update(Connection connection, String sql, Object... params) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            // The update count tells callers whether any row matched, and recordScore and
            // saveResult depend on it.
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    private static List<Attempt> query(Connection connection, String where, Object... params) {
        List<Attempt> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT " + COLUMNS + " FROM assessment_attempt WHERE " + where + " ORDER BY attempt_number")) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Attempt a = new Attempt();
                    a.connection = connection;
                    a.attemptId = rs.getString(1);
                    a.assessmentId = rs.getString(2);
                    a.assessmentAccountId = rs.getString(3);
                    a.courseCode = rs.getString(4);
                    a.attemptNumber = rs.getInt(5);
                    // getObject is checked first because getDouble reads SQL NULL as 0, which
                    // would turn unscored attempts into zero scores.
                    a.score = rs.getObject(6) == null ? null : rs.getDouble(6);
                    a.maxScore = rs.getObject(7) == null ? null : rs.getDouble(7);
                    a.statusCode = rs.getString(8);
                    a.finished = rs.getTimestamp(9);
                    // A null outcome becomes UNKNOWN. A name outside Outcome makes valueOf throw.
                    a.outcome = rs.getString(10) == null ? Outcome.UNKNOWN : Outcome.valueOf(rs.getString(10));
                    result.add(a);
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}
