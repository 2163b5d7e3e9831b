/*
 * Reads name and value rows of organisation attributes over a connection the caller owns. fetch
 * answers for one organisation by delegating to fetchAll.
 */
package com.lorlator.appl.organization;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The extra attributes of organisations: name and value, by organisation. */
public class ExtraAttributes {
    static final String TABLE = "organization_attribute";

    private final Connection connection;

    public ExtraAttributes(Connection connection) {
        this.connection = connection;
    }

    /** The attributes of one organisation. */
    public Map<String, String> fetch(String organizationId) {
        Map<String, Map<String, String>> all = fetchAll(Collections.singleton(organizationId));
        Map<String, String> one = all.get(organizationId);
        // An organisation without rows gets a new empty map, never null.
        return one == null ? new LinkedHashMap<>() : one;
    }

    /** The attributes of the organisations, by organisation id. */
    public Map<String, Map<String, String>> fetchAll(Set<String> organizationIds) {
        Map<String, Map<String, String>> out = new HashMap<>();
        String sql = "SELECT org_id, name, value FROM " + TABLE + " WHERE org_id = ? ORDER BY name";
        // One prepared statement is reused for all ids and runs one query per id. An empty set
        // runs no query and returns an empty map.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (String id : organizationIds) {
                ps.setString(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // Rows come ordered by name, and LinkedHashMap keeps that order. Ids
                        // without rows get no entry, and a repeated name keeps the value from its
                        // last row.
                        out.computeIfAbsent(rs.getString(1), k -> new LinkedHashMap<>()).put(rs.getString(2), rs.getString(3));
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
