/*
 * Loads every answer stored for one survey item, located by survey name, group and item index.
 * Each answer becomes a RuleOutcome of its rule id, text and value, in ascending answer_id order.
 */
package com.lorlator.appl.assessment.data;

import com.lorlator.appl.AppException;
import com.lorlator.appl.evaluation.scoring.model.RuleOutcome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answers given to an item of a survey, with the rule each answer matched.
 */
public class ResponseLister {

    private final Connection connection;

    public ResponseLister(Connection connection) {
        this.connection = connection;
    }

    /**
     * Returns an empty list rather than null when the item has no answers.
     */
    public List<RuleOutcome> list(String assessmentName, int groupIndex, int itemIndex) {
        List<RuleOutcome> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT rule_id, answer_text, answer_value FROM survey_answer"
                + " WHERE assessment_name = ? AND group_index = ? AND item_index = ? ORDER BY answer_id")) {
            ps.setString(1, assessmentName);
            ps.setInt(2, groupIndex);
            ps.setInt(3, itemIndex);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Column order here must match the RuleOutcome constructor: rule id, answer
                    // text, answer value.
                    result.add(new RuleOutcome(rs.getString(1), rs.getString(2), rs.getString(3)));
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }
}
