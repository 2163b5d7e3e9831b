/*
 * Loads the ratings stored for one category item of a response. Each becomes a RuleRating of its
 * rule id, numeric rating and comment, ordered by rater index.
 */
package com.lorlator.appl.assessment.rating;

import com.lorlator.appl.AppException;
import com.lorlator.appl.appraisal.scoring.model.RuleRating;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ratings given in a response under the rules of its scoring template, by category group and item.
 */
public class RatingDao {

    /**
     * Supplied by the caller and never closed here.
     */
    private final Connection con;

    public RatingDao(Connection con) {
        this.con = con;
    }

    public List<RuleRating> findRatings(String responseId, int categoryGroup, int categoryIndex) {
        List<RuleRating> result = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement("SELECT rule_id, rating, rating_comment FROM response_rating WHERE response_id = ?"
                + " AND category_group = ? AND category_index = ? ORDER BY rater_index")) {
            ps.setString(1, responseId);
            ps.setInt(2, categoryGroup);
            ps.setInt(3, categoryIndex);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // getInt turns a SQL NULL rating into 0, so a missing rating cannot be told
                    // apart from a zero.
                    result.add(new RuleRating(rs.getString(1), rs.getInt(2), rs.getString(3)));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}
