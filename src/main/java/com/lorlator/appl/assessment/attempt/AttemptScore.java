/*
 * Reads and writes per-page scores of an attempt in the attempt_score table, keyed by session id.
 * Each instance is an immutable row: page number, score and points. loadAll and find map rows to
 * instances. saveAll replaces every row of a session with rows scored from the given pages and
 * results. Every SQLException is rethrown as AppException; it is unchecked, since no method
 * declares it.
 */
package com.lorlator.appl.assessment.attempt;

import com.lorlator.appl.AppException;
import com.lorlator.appl.ar.result.FormPage;
import com.lorlator.appl.assessment.ResultItem;
import com.lorlator.appl.esignature.ESignatureContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The score of one page of an attempt.
 */
public class AttemptScore {

    private final int pageNumber;
    private final double score;
    /**
     * Rows written by saveAll hold here the float cast of the same value stored in score, so the
     * two agree up to float precision.
     */
    private final float points;

    public AttemptScore(int pageNumber, double score, float points) {
        this.pageNumber = pageNumber;
        this.score = score;
        this.points = points;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public double getScore() {
        return score;
    }

    public float getPoints() {
        return points;
    }

    /**
     * Returns one entry per stored page, in ascending page order, or an empty list when the
     * session has no rows; grade and pool columns are not filtered.
     */
    public static List<AttemptScore> loadAll(Connection connection, String sessionId) {
        List<AttemptScore> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT page_number, score, points FROM attempt_score WHERE session_id = ? ORDER BY page_number")) {
            ps.setString(1, sessionId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(new AttemptScore(rs.getInt(1), rs.getDouble(2), rs.getFloat(3)));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }

    /** The score of the attempt for a grade and pool, or null. */
    public static AttemptScore find(Connection connection, String attemptId, int gradeId, int poolId) {
        // Filters on grade and pool as well as session, unlike loadAll.
        try (PreparedStatement ps = connection.prepareStatement("SELECT page_number, score, points FROM attempt_score"
                + " WHERE session_id = ? AND grade_id = ? AND pool_id = ?")) {
            ps.setString(1, attemptId);
            ps.setInt(2, gradeId);
            ps.setInt(3, poolId);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is read; with no row the result is null rather than
                // an exception.
                return rs.next() ? new AttemptScore(rs.getInt(1), rs.getDouble(2), rs.getFloat(3)) : null;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /** Stores the score of each page of the session, computed from its results. */
    public static void saveAll(Connection connection, List<FormPage> pages, List<ResultItem> results, String sessionId,
            ESignatureContext signature) {
        // The delete runs before the inserts so a page dropped from the list loses its old row.
        // The two statements commit together only if the caller's connection is not
        // auto-committing.
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM attempt_score WHERE session_id = ?");
                PreparedStatement insert = connection.prepareStatement(
                        "INSERT INTO attempt_score (session_id, page_number, score, points) VALUES (?, ?, ?, ?)")) {
            delete.setString(1, sessionId);
            delete.executeUpdate();
            for (FormPage page : pages) {
                // A score that is not a Number throws ClassCastException, which is not caught here
                // and so is not wrapped.
                double score = ((Number) page.score(results)).doubleValue();
                insert.setString(1, sessionId);
                insert.setInt(2, page.getPageNumber());
                insert.setDouble(3, score);
                // The points column gets the same score narrowed to float, so a score of 2.5 is
                // stored as 2.5 in both columns.
                insert.setFloat(4, (float) score);
                insert.addBatch();
            }
            // All pages are sent in one batch; with an empty page list the session is simply left
            // with no rows.
            insert.executeBatch();
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
