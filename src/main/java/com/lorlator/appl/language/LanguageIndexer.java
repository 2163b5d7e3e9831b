/*
 * Loads all bundles of a batch of articles in one query and hands each to its article, keyed by
 * the bundle's language id. The map passed in is both the source of the ids and the target, and
 * its articles are changed in place.
 */
package com.lorlator.appl.language;

import com.lorlator.appl.article.ArticleData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Fills objects with their language bundles. */
public class LanguageIndexer {
    private final Connection connection;

    /** The other arguments (session, pool, catalog, index, options) are not needed to read bundles. */
    public LanguageIndexer(Connection connection, Object session, Object pool, Object catalog, Object index,
            Object options) {
        this.connection = connection;
    }

    /** Gives each article (by id) its language bundles, keyed by language. */
    public void fillLanguages(Map<String, ArticleData> articles) {
        // With no articles the IN list would have no placeholders, so it returns before querying.
        if (articles.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>(articles.keySet());
        // There is no ORDER BY here, so rows for the same article arrive in whatever order the
        // database returns them.
        String sql = "SELECT bundle_id, object_id, language_id, is_main, name, description FROM " + LanguageBundles.TABLE
                + " WHERE object_id IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < ids.size(); i++) {
                ps.setString(i + 1, ids.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    LanguageBundle bundle = new LanguageBundle(rs.getString(1), rs.getString(2), rs.getString(3), rs.getBoolean(4));
                    bundle.setName(rs.getString(5));
                    bundle.setDescription(rs.getString(6));
                    // The article is looked up by the row's object id. Each bundle is stored under
                    // its own language id, so an article gets one entry per language.
                    articles.get(rs.getString(2)).setLanguageBundle(bundle.getLanguageId(), bundle);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
