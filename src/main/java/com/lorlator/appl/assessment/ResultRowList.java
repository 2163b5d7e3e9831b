package com.lorlator.appl.assessment;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The result groups of an assessment session with their scores.
 */
public class ResultRowList {

    private final int groupCount;
    private final List<ResultRow> rows = new ArrayList<>();

    public ResultRowList(int groupCount) {
        this.groupCount = groupCount;
    }

    public List<ResultRow> getRows() {
        return rows;
    }

    /** Loads the scores of the session's result groups (at most the group count of the test). */
    public void load(Connection connection, String sessionId) {
        // The list is cleared first, so calling load again replaces the rows instead of appending.
        rows.clear();
        try (PreparedStatement ps = connection.prepareStatement("SELECT group_name, group_link, score, max_score"
                + " FROM candidate_result_group WHERE session_id = ? ORDER BY group_index")) {
            ps.setString(1, sessionId);
            try (ResultSet rs = ps.executeQuery()) {
                // Rows come in group_index order and stop at groupCount. A count of 0 or less
                // yields no rows.
                while (rs.next() && rows.size() < groupCount) {
                    rows.add(new ResultRow(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getDouble(4)));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
}
