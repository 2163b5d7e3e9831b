/*
 * Loads forum categories by id and decides whether the user may read a forum, using a permission
 * pool and a connection given at construction. findCategories builds a parameterised IN query
 * ordered by title. isAccessible checks the forum's own permission first and falls back to its
 * category. The no-argument constructor leaves both the pool and the connection null, so
 * isAccessible then returns false.
 */
package com.lorlator.appl.category;

import com.lorlator.appl.forum.ForumCategory;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The forum categories (table forum_category) and the forums below them, as the user's permissions let them be seen. */
public class ForumCategoryService {

    private final PermittedObjectPool pool;
    private final Connection connection;

    public ForumCategoryService() {
        this(null, null);
    }

    public ForumCategoryService(PermittedObjectPool pool, Connection connection) {
        this.pool = pool;
        this.connection = connection;
    }

    /** The categories of the ids, by title. */
    public List<ForumCategory> findCategories(Set<Integer> categoryIds) {
        // Null or empty input returns an empty list without a query, which also avoids an IN
        // clause with no values.
        if (categoryIds == null || categoryIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<Integer> ids = new ArrayList<>(categoryIds);
        StringBuilder sql = new StringBuilder("SELECT category_id, title FROM forum_category WHERE category_id IN (");
        // Adds one placeholder per id, e.g. three ids give IN (?, ?, ?); the values are bound, not
        // concatenated into the SQL.
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(") ORDER BY title");
        List<ForumCategory> categories = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < ids.size(); i++) {
                // JDBC parameter indexes start at 1, hence i + 1.
                ps.setInt(i + 1, ids.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    categories.add(new ForumCategory(rs.getString(1), rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked, so callers need not declare SQLException.
            throw new IllegalStateException(e);
        }
        return categories;
    }

    /** Whether the user may read the forum, or the category it stands in. */
    public boolean isAccessible(int forumId) {
        if (pool == null) {
            return false;
        }
        if (pool.isReadable(ObjectType.FORUM, Integer.toString(forumId))) {
            return true;
        }
        // A forum with no row yields false through rs.next(); otherwise readability of its
        // category decides.
        try (PreparedStatement ps = connection.prepareStatement("SELECT category_id FROM forum WHERE forum_id = ?")) {
            ps.setInt(1, forumId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && pool.isReadable(ObjectType.FORUM_CATEGORY, rs.getString(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
