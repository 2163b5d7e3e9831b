package com.lorlator.custom.mott.newreports.generator.records;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** Looks up, and keeps, the defaults of courses by course id and locale. */
public class ReportLookup {
    private final Map<String, ReportDefaults> defaults = new HashMap<>();

    public ReportDefaults findDefaults(Connection connection, String courseId, String locale) throws SQLException {
        String key = courseId + '\u0000' + locale;
        ReportDefaults found = defaults.get(key);
        if (found == null) {
            try (PreparedStatement ps = connection.prepareStatement(
                    "SELECT title, provider FROM course_locale_defaults WHERE course_id = ? AND locale = ?")) {
                ps.setString(1, courseId);
                ps.setString(2, locale);
                try (ResultSet rs = ps.executeQuery()) {
                    found = rs.next() ? new ReportDefaults(rs.getString(1), rs.getString(2)) : new ReportDefaults(null, null);
                }
            }
            defaults.put(key, found);
        }
        return found;
    }
}
