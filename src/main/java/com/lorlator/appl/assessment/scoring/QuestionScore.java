/*
 * Reads the per-question scores of a candidate session from the question_score table into
 * QuestionScore objects. Only load assigns the fields, through direct field access, so outside
 * code sees them through the getters alone. Missing start or end times become 0, and a
 * SQLException is rethrown as an AppException.
 */
package com.lorlator.appl.assessment.scoring;

import com.lorlator.appl.assessment.CandidateSession;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The score of one question of an assessment session.
 */
public class QuestionScore {

    /**
     * Every field keeps its zero or false default until load copies the matching column in.
     */
    private int questionNumber = 0;
    private int rawScore = 0;
    private int possibleScore = 0;
    private float weightedScore = 0;
    private float pointValue = 0;
    /** The time recorded on the question, in milliseconds. */
    private long recordedTime;
    /**
     * Like startTime, this holds epoch milliseconds, or 0 when the column is NULL.
     */
    private long endTime;
    private long startTime;
    private String title;
    private boolean percentScored = false;
    private int passingScore = 0;

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getRawScore() {
        return rawScore;
    }

    public int getPossibleScore() {
        return possibleScore;
    }

    public float getWeightedScore() {
        return weightedScore;
    }

    public float getPointValue() {
        return pointValue;
    }

    public long getRecordedTime() {
        return recordedTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPercentScored() {
        return percentScored;
    }

    public int getPassingScore() {
        return passingScore;
    }

    /** The scores of the questions of the session, in question order. */
    public static List<QuestionScore> load(Connection connection, CandidateSession session) {
        // A session with no rows yields an empty list, not null.
        List<QuestionScore> result = new ArrayList<>();
        // Columns are read by position, so the select list must stay in the order of indices 1 to
        // 11. ORDER BY question_number gives the list its question order.
        try (PreparedStatement ps = connection.prepareStatement("SELECT question_number, raw_score, possible_score,"
                + " weighted_score, point_value, recorded_time, start_time, end_time, title, percent_scored, passing_score"
                + " FROM question_score WHERE session_id = ? ORDER BY question_number")) {
            ps.setString(1, session.getSessionId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    QuestionScore q = new QuestionScore();
                    // JDBC getInt, getFloat and getLong return 0 for SQL NULL, and getBoolean
                    // returns false, so NULL scores read as zero.
                    q.questionNumber = rs.getInt(1);
                    q.rawScore = rs.getInt(2);
                    q.possibleScore = rs.getInt(3);
                    q.weightedScore = rs.getFloat(4);
                    q.pointValue = rs.getFloat(5);
                    q.recordedTime = rs.getLong(6);
                    // A NULL timestamp maps to 0L; otherwise getTime gives epoch milliseconds, for
                    // example 1.5 seconds after the epoch becomes 1500.
                    q.startTime = rs.getTimestamp(7) == null ? 0L : rs.getTimestamp(7).getTime();
                    q.endTime = rs.getTimestamp(8) == null ? 0L : rs.getTimestamp(8).getTime();
                    q.title = rs.getString(9);
                    q.percentScored = rs.getBoolean(10);
                    q.passingScore = rs.getInt(11);
                    result.add(q);
                }
            }
        } catch (SQLException e) {
            // The failure escapes as the unchecked AppException and no partial list is returned.
            throw new AppException(e);
        }
        return result;
    }
}
