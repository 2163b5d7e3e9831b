package com.lorlator.appl.assessment.rating;

import com.lorlator.appl.AppException;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the score of a response for a category item: the score reached and the score possible.
 */
public class ScoreDao {

    private final Connection con;

    public ScoreDao(Connection con) {
        this.con = con;
    }

    /** The (score, maximum) of the item, or null when the response has no score for it. */
    public Pair<Float, Float> findScore(String responseId, int categoryGroup, int categoryIndex) {
        try (PreparedStatement ps = con.prepareStatement("SELECT score, max_score FROM response_score WHERE response_id = ?"
                + " AND category_group = ? AND category_index = ?")) {
            ps.setString(1, responseId);
            ps.setInt(2, categoryGroup);
            ps.setInt(3, categoryIndex);
            try (ResultSet rs = ps.executeQuery()) {
                // getFloat reads SQL NULL as 0, so a null score or maximum appears as 0.0 rather
                // than null.
                return rs.next() ? Pair.of(rs.getFloat(1), rs.getFloat(2)) : null;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
