/*
 * Reads the name stored per language for a list of object ids. Returns a table with the object id
 * as row key, the system language as column key and the name as value.
 */
package com.lorlator.appl.language;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/** The names of objects in each system language: object id, language, name. */
public class LanguageMapQuery {
    private final Connection connection;

    /** The session and catalog are not needed to read the names. */
    public LanguageMapQuery(Connection connection, Object session, Object catalog) {
        this.connection = connection;
    }

    public Table<String, SystemLanguage, String> load(List<String> objectIds) {
        Table<String, SystemLanguage, String> names = HashBasedTable.create();
        // With no ids the IN list would have no placeholders, so the empty table is returned
        // without a query.
        if (objectIds.isEmpty()) {
            return names;
        }
        String sql = "SELECT object_id, language_id, name FROM " + LanguageBundles.TABLE + " WHERE object_id IN ("
                + String.join(", ", Collections.nCopies(objectIds.size(), "?")) + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < objectIds.size(); i++) {
                ps.setString(i + 1, objectIds.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Language ids are parsed as tags with underscores turned into hyphens, so
                    // "en_US" and "en-US" give the same language.
                    SystemLanguage language = rs.getString(2) == null ? null : LanguageBundles.fromTag(rs.getString(2));
                    // Rows without a language or a name are skipped. For two rows with the same
                    // object and language, put keeps the later row's name.
                    if (language != null && rs.getString(3) != null) {
                        names.put(rs.getString(1), language, rs.getString(3));
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }
}
