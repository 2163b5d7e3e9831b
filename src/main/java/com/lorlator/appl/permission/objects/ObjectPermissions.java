/*
 * Looks up display names for catalog objects. Given course ids, it runs one parameterised IN query
 * on the course table and returns a map from each id to its title, using the id itself when no
 * title is found.
 */
package com.lorlator.appl.permission.objects;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The names of the catalog objects that permissions are granted on. */
public class ObjectPermissions {
    /** The titles of the courses with the ids, by id, in the order of the ids. */
    public static Map<String, String> loadNames(Connection connection, List<String> ids) {
        Map<String, String> names = new LinkedHashMap<>();
        if (ids == null || ids.isEmpty()) {
            return names;
        }
        // Each id starts out mapped to itself, which fixes the order of the map. An id with no
        // row, or with a null title, keeps its own id as its name.
        for (String id : ids) {
            names.put(id, id);
        }
        // The query gets one placeholder per id, so three ids give IN (?, ?, ?).
        String sql = "SELECT course_id, title FROM course WHERE course_id IN ("
                + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < ids.size(); i++) {
                ps.setString(i + 1, String.valueOf(ids.get(i)));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A null title is skipped so that the id fallback stays in place.
                    if (rs.getString(2) != null) {
                        names.put(rs.getString(1), rs.getString(2));
                    }
                }
            }
        } catch (SQLException e) {
            // A SQL failure is rethrown unchecked, so callers never get a partly filled map.
            throw new IllegalStateException(e);
        }
        return names;
    }
}
