package com.lorlator.view;

import com.lorlator.appl.AppException;
import com.lorlator.dao.localized.CourseTransformer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.ecs.html.Span;

/**
 * Pieces of the path of a course shown above its filters. An instance holds the columns of an
 * assessment results report: the fixed columns of a response, then one column for each reported
 * item of the form, in section and question order.
 */
public final class CourseFilter {

    /**
     * This order is the order of the first ten cells of every row; the strings are bundle keys.
     */
    private static final String[] FIXED_COLUMNS = { "report.column.activity", "report.column.assessor",
            "report.column.assessee", "report.column.form", "report.column.response", "report.column.type",
            "report.column.group", "report.column.status", "report.column.created", "report.column.completed" };

    private final List<String> titles = new ArrayList<>();
    private final List<CourseTransformer> columns = new ArrayList<>();

    private CourseFilter() {
    }

    /** The columns of the report of the form formId; the titles of the fixed columns come from the bundle. */
    public CourseFilter(Connection connection, ResourceBundle bundle, String formId) {
        // The fixed titles come first, so the first item's title sits at index 10.
        for (String key : FIXED_COLUMNS) {
            titles.add(text(bundle, key));
        }
        try (PreparedStatement ps = connection.prepareStatement("SELECT group_index, item_index, assessment, label"
                + " FROM survey_report_item WHERE report_id = ? ORDER BY group_index, item_index")) {
            ps.setString(1, formId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Columns and titles grow together: item position p has its title at index 9 +
                    // p.
                    columns.add(new CourseTransformer(rs.getInt(1), rs.getInt(2), rs.getString(3)));
                    titles.add(rs.getString(4));
                }
            }
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked as AppException.
            throw new AppException(e);
        }
    }

    public String[] getColumnTitles() {
        // Returns a new array on each call; changing it does not change the titles.
        return titles.toArray(new String[0]);
    }

    /** The number of cells of a row: fixed and item columns. */
    public int getColumnCount() {
        // Ten fixed titles plus one per item, so a form with 3 items gives 13.
        return titles.size();
    }

    /** The item column at the position (1 for the first); null past the last. */
    public CourseTransformer getColumn(int position) {
        // Positions count item columns only, from 1. With 3 items, positions 1 to 3 return
        // columns, while 0 and 4 return null.
        return position >= 1 && position <= columns.size() ? columns.get(position - 1) : null;
    }

    private static String text(ResourceBundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key shows as the key itself instead of failing.
            return key;
        }
    }

    /** The mark between two steps of the path. */
    public static Span createSeparator() {
        // The text is an HTML entity and is written as is.
        final Span separator = new Span(" &gt; ");
        separator.setClass("path-separator");
        return separator;
    }
}
