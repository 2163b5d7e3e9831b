/*
 * Loads the report's question items once, in the constructor, ordered by group index and then item
 * index, and keeps them in memory; later calls only read that list. The fixed columns come first
 * and then one column per item, so getColumnCount and getHeaders agree on the row width. getEntry
 * counts item positions from 1, apart from the fixed columns.
 */
package com.lorlator.custom.huthwaite.newreports.results;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The questions of a survey report in order, one column each after the fixed columns of a row
 * (id, last name, name, user id, assessment, pin, score, completed, started).
 */
final class AnswerCursor {
    /**
     * Each pair is a bundle key and the text used when the key or the whole bundle is missing.
     */
    private static final String[][] FIXED_COLUMNS = {
            {"survey.report.id", "Id"}, {"survey.report.lastName", "Last name"}, {"survey.report.name", "Name"},
            {"survey.report.userId", "User id"}, {"survey.report.assessment", "Assessment"}, {"survey.report.pin", "PIN"},
            {"survey.report.score", "Score"}, {"survey.report.completed", "Completed"}, {"survey.report.started", "Started"}};

    private final ResourceBundle bundle;
    private final List<AnswerEntry> entries = new ArrayList<>();

    AnswerCursor(Connection connection, ResourceBundle bundle, String reportId) throws SQLException {
        this.bundle = bundle;
        try (PreparedStatement ps = connection.prepareStatement("SELECT group_index, item_index, assessment, label"
                + " FROM survey_report_item WHERE report_id = ? ORDER BY group_index, item_index")) {
            ps.setString(1, reportId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    entries.add(new AnswerEntry(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4)));
                }
            }
        }
    }

    /** The entry at a position counted from 1, or null past the last. */
    AnswerEntry getEntry(int position) {
        // Position 0, negative positions and positions beyond the item count return null instead
        // of throwing; with 3 items, position 3 gives the last one and position 4 gives null.
        return position >= 1 && position <= entries.size() ? entries.get(position - 1) : null;
    }

    int getColumnCount() {
        return FIXED_COLUMNS.length + entries.size();
    }

    String[] getHeaders() {
        String[] headers = new String[getColumnCount()];
        for (int i = 0; i < FIXED_COLUMNS.length; i++) {
            headers[i] = text(FIXED_COLUMNS[i][0], FIXED_COLUMNS[i][1]);
        }
        for (int i = 0; i < entries.size(); i++) {
            // Question headers take the stored label as it is, with no bundle lookup, so a null
            // label gives a null header.
            headers[FIXED_COLUMNS.length + i] = entries.get(i).label;
        }
        return headers;
    }

    private String text(String key, String fallback) {
        try {
            return bundle == null ? fallback : bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
