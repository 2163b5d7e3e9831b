/*
 * Reads the name and description stored per language for a set of object ids and returns them as a
 * multimap keyed by object id. The instance method and the static load run the same query, and
 * other classes in this package call load directly with their own connection.
 */
package com.lorlator.appl.language;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.dao.localized.LocalizedBundle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Reads the language bundles (name and description per language) of objects. */
public class LanguageBundleLoader {
    private final Connection connection;

    /** The other arguments (session, pool, catalog, index) are not needed to read bundles. */
    public LanguageBundleLoader(Connection connection, Object session, Object pool, Object catalog, Object index) {
        this.connection = connection;
    }

    /** The bundles of the objects, by object id, the main bundle first. */
    public Multimap<String, LocalizedBundle> loadBundles(Collection<String> objectIds) {
        return load(connection, objectIds);
    }

    /**
     * Builds one IN list with a placeholder per id, so three ids give "IN (?, ?, ?)". Ordering by
     * object_id, then is_main DESC, puts each object's main bundle first, and the linked multimap
     * keeps that order.
     */
    static Multimap<String, LocalizedBundle> load(Connection connection, Collection<String> objectIds) {
        Multimap<String, LocalizedBundle> bundles = LinkedHashMultimap.create();
        // With no ids the IN list would have no placeholders, so the empty multimap is returned
        // without a query.
        if (objectIds.isEmpty()) {
            return bundles;
        }
        List<String> ids = new ArrayList<>(objectIds);
        String sql = "SELECT object_id, language_id, name, description FROM " + LanguageBundles.TABLE
                + " WHERE object_id IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ") ORDER BY object_id, is_main DESC";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < ids.size(); i++) {
                ps.setString(i + 1, ids.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    bundles.put(rs.getString(1), new LocalizedBundle(rs.getString(2), rs.getString(3), rs.getString(4)));
                }
            }
        } catch (SQLException e) {
            // SQL errors are rethrown unchecked, so callers never see SQLException.
            throw new IllegalStateException(e);
        }
        return bundles;
    }
}
