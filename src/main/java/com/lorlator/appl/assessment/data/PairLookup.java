/*
 * Reads the left and right values stored for one item of a named survey, located by group and item
 * index, through a connection it holds.
 */
package com.lorlator.appl.assessment.data;

import com.lorlator.appl.AppException;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Looks up the answer pair (left and right value) given to an item of a survey.
 */
public class PairLookup {

    /**
     * Supplied by the caller and never closed here; only the statements created on it are closed.
     */
    private final Connection connection;

    public PairLookup(Connection connection) {
        this.connection = connection;
    }

    public Pair<String, String> lookup(String assessmentName, int groupIndex, int itemIndex) {
        try (PreparedStatement ps = connection.prepareStatement("SELECT left_value, right_value FROM survey_pair"
                + " WHERE assessment_name = ? AND group_index = ? AND item_index = ?")) {
            ps.setString(1, assessmentName);
            ps.setInt(2, groupIndex);
            ps.setInt(3, itemIndex);
            try (ResultSet rs = ps.executeQuery()) {
                // Returns null when no row matches and reads only the first row when several do.
                // Either value may be null if its column is.
                return rs.next() ? Pair.of(rs.getString(1), rs.getString(2)) : null;
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
