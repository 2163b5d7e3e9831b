package com.lorlator.appl.ar.result;

import com.lorlator.appl.cache.CourseCatalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** Reads the sections and questions of a version of a test, as they stood at a date. */
public class SectionLoader {
    private Connection connection;

    /** Sets the connection the items are read with. */
    public void init(Connection connection) {
        this.connection = connection;
    }

    /** The items (sections and questions) of the version of the test, parents before children. */
    public List<QuestionItem> load(Connection connection, CourseCatalog catalog, Timestamp effectiveDate, String testCode,
            int version) throws SQLException {
        // The connection passed in wins; with none, the one from init is used, so one of the two
        // must be set.
        Connection c = connection != null ? connection : this.connection;
        List<QuestionItem> items = new ArrayList<>();
        // Undated items always count; dated ones count from their date on, that date included.
        // Ordering by sequence puts parents before children.
        try (PreparedStatement ps = c.prepareStatement("SELECT item_id, parent_id, sequence, item_text FROM test_item"
                + " WHERE test_code = ? AND version = ? AND (effective_date IS NULL OR effective_date <= ?)"
                + " ORDER BY sequence, parent_id")) {
            ps.setString(1, testCode);
            ps.setInt(2, version);
            // A null effectiveDate makes the date comparison unknown in SQL, so only undated items
            // come back.
            ps.setTimestamp(3, effectiveDate);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    items.add(new QuestionItem(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getString(4)));
                }
            }
        }
        return items;
    }
}
