/*
 * Inserts, reads, updates and deletes rows in the language bundle table for single objects, and
 * deletion also removes the objects from the search index. create calls load first to decide
 * whether the new row is the main bundle, so the first bundle stored for an object is always
 * marked main. Of the constructor's fields, only the connection and the index store are used here.
 */
package com.lorlator.appl.language;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.SessionContext;
import com.lorlator.core.index.IndexStore;
import com.lorlator.model.ObjectType;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.Term;

/**
 * Keeps the language bundles (name and description in one language) of objects that are not
 * learning objects, such as job profiles, in the language_bundle table.
 */
public class LanguageManager {
    /**
     * Shared by every method. Statements are opened and closed per call, but the connection itself
     * is never closed here.
     */
    private final Connection connection;
    private final SessionContext sessionContext;
    private final PermittedObjectPool permissions;
    private final CourseCatalog catalog;
    private final IndexStore indexStore;

    public LanguageManager(Connection connection, SessionContext sessionContext, PermittedObjectPool permissions,
            CourseCatalog catalog, IndexStore indexStore) {
        this.connection = connection;
        this.sessionContext = sessionContext;
        this.permissions = permissions;
        this.catalog = catalog;
        this.indexStore = indexStore;
    }

    /** Adds the bundle, created by the user with the key; it is the main bundle when the object has none yet. */
    public void create(LanguageBundle bundle, String userKey) {
        // load returns a row whenever the object has any bundle, so this is true only for an
        // object with none. A second bundle for the same object is main only if the bundle itself
        // says so.
        boolean main = load(bundle.getObjectId()) == null;
        String sql = "INSERT INTO " + LanguageBundles.TABLE
                + " (bundle_id, object_id, object_type, language_id, is_main, name, description, created_by)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // A bundle without an id gets a random UUID string, but the id is not set on the
            // bundle object.
            ps.setString(1, bundle.getBundleId() != null ? bundle.getBundleId() : UUID.randomUUID().toString());
            ps.setString(2, bundle.getObjectId());
            // object_type holds the language bundle type code, not the type of the owning object.
            ps.setString(3, ObjectType.LANGUAGE_BUNDLE.getCode());
            ps.setString(4, bundle.getLanguageId());
            ps.setBoolean(5, main || bundle.isMain());
            ps.setString(6, bundle.getTitle());
            ps.setString(7, bundle.getText());
            ps.setString(8, userKey);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main bundle of the object, or null. */
    public LanguageBundle load(String objectId) {
        // Ordering by is_main DESC returns the main row when there is one. If none is main, the
        // first row of the object is returned instead.
        String sql = "SELECT bundle_id, object_id, language_id, is_main, name, description FROM " + LanguageBundles.TABLE
                + " WHERE object_id = ? ORDER BY is_main DESC";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, objectId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                LanguageBundle bundle = new LanguageBundle(rs.getString(1), rs.getString(2), rs.getString(3), rs.getBoolean(4));
                bundle.setName(rs.getString(5));
                bundle.setDescription(rs.getString(6));
                return bundle;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the name, description and language of the bundle. */
    public void update(LanguageBundle bundle) {
        // is_main and object_id stay unchanged. A bundle id that matches no row updates nothing
        // and raises no error.
        String sql = "UPDATE " + LanguageBundles.TABLE
                + " SET name = ?, description = ?, language_id = ? WHERE bundle_id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, bundle.getTitle());
            ps.setString(2, bundle.getText());
            ps.setString(3, bundle.getLanguageId());
            ps.setString(4, bundle.getBundleId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the bundles of the objects, and the objects from the search index. */
    public void process(String[] objectIds) {
        // Index terms are collected across the loop and removed in a single call after all rows
        // are deleted.
        List<Term> terms = new ArrayList<>();
        for (String objectId : objectIds) {
            try (PreparedStatement ps = connection.prepareStatement(
                    "DELETE FROM " + LanguageBundles.TABLE + " WHERE object_id = ?")) {
                ps.setString(1, objectId);
                ps.executeUpdate();
            } catch (SQLException e) {
                // A failure stops the loop. Rows already deleted for earlier ids stay deleted, and
                // nothing is removed from the index.
                throw new IllegalStateException(e);
            }
            terms.add(new Term("id", objectId));
        }
        // With no index store, or an empty array, only the table is touched.
        if (indexStore != null && !terms.isEmpty()) {
            try {
                indexStore.deleteTerms(terms, new StandardAnalyzer());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
