/*
 * Reads and writes language_bundle rows and builds a paged id query over the course table.
 * saveMainBundle upserts an object's main bundle by trying an update and inserting when none
 * matched. findBundles and findBundleTable share the private find, which selects bundles matching
 * both a list of object ids and a list of bundle ids. The results are then indexed by bundle id,
 * or by object and bundle id.
 */
package com.lorlator.dao.appl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The language bundles of learning objects, and the learning objects as the search index reads them. */
public class LearningObjectDao {
  /**
   * Reads columns by name, so it fits any SELECT that returns these six columns, in whatever
   * order.
   */
  private static final RowMapper<LanguageBundle> BUNDLE_MAPPER = rs -> {
    LanguageBundle b = new LanguageBundle(rs.getString("bundle_id"), rs.getString("object_id"),
        rs.getString("language_id"), rs.getBoolean("is_main"));
    b.setName(rs.getString("name"));
    b.setDescription(rs.getString("description"));
    return b;
  };

  private final Connection connection;

  public LearningObjectDao(Connection connection) {
    this.connection = connection;
  }

  /** Stores the main bundle of a learning object: its language and texts (insert or update). */
  public void saveMainBundle(LearningObjectDescriptor d) {
    // One timestamp serves both statements, so an insert after an update that matched nothing
    // carries the same instant.
    Timestamp now = new Timestamp(System.currentTimeMillis());
    int rows = QueryRunner.executeUpdate("LearningObjectDao.updateMainBundle", connection,
        "UPDATE language_bundle SET language_id = ?, name = ?, description = ?, updated_on = ?"
            + " WHERE object_id = ? AND is_main = ?",
        new Object[] {d.getLanguageTag(), d.getTitle(), d.getDescription(), now, d.getObjectId(), Boolean.TRUE});
    // No main bundle existed for the object, so the new one takes the object id as its bundle id.
    if (rows == 0) {
      QueryRunner.executeUpdate("LearningObjectDao.insertMainBundle", connection,
          "INSERT INTO language_bundle (bundle_id, object_id, language_id, is_main, name, description, updated_on)"
              + " VALUES (?, ?, ?, ?, ?, ?, ?)",
          new Object[] {d.getObjectId(), d.getObjectId(), d.getLanguageTag(), Boolean.TRUE, d.getTitle(),
              d.getDescription(), now});
    }
  }

  /** The bundles of the courses with the bundle ids, by bundle id. */
  public ImmutableMap<String, LanguageBundle> findBundles(Collection<String> courseIds, Collection<String> bundleIds) {
    // ImmutableMap.Builder rejects duplicate keys at build(), so one bundle id found under two
    // courses makes this throw IllegalArgumentException.
    ImmutableMap.Builder<String, LanguageBundle> result = ImmutableMap.builder();
    for (LanguageBundle b : find("LearningObjectDao.findBundles", courseIds, bundleIds)) {
      result.put(b.getBundleId(), b);
    }
    return result.build();
  }

  /** The bundles of the courses with the bundle ids: rows course ids, columns bundle ids. */
  public ImmutableTable<String, String, LanguageBundle> findBundleTable(Collection<String> courseIds,
      Collection<String> bundleIds) {
    // Rows are object ids and columns bundle ids; a repeated (object, bundle) pair makes build()
    // throw.
    ImmutableTable.Builder<String, String, LanguageBundle> result = ImmutableTable.builder();
    for (LanguageBundle b : find("LearningObjectDao.findBundleTable", courseIds, bundleIds)) {
      result.put(b.getObjectId(), b.getBundleId(), b);
    }
    return result.build();
  }

  /** The learning object of the id, as a query the search indexer pages through. */
  public PagedQuery<String> queryById(String objectId) {
    // Selects course_id from course for the one id, and the row mapper reads that first column as
    // a string.
    return new PagedQuery<>("LearningObjectDao.queryById", "course_id", "course", "course_id = ?", connection,
        rs -> rs.getString(1), new StringParam(objectId));
  }

  private List<LanguageBundle> find(String tag, Collection<String> courseIds, Collection<String> bundleIds) {
    // Returns before querying because an empty IN list would still render one placeholder with
    // nothing to bind.
    if (courseIds.isEmpty() || bundleIds.isEmpty()) {
      return new ArrayList<>();
    }
    // Course ids come first to match the object_id clause, which precedes the bundle_id clause;
    // with 2 courses and 3 bundles, placeholders 1 and 2 take the course ids and 3 to 5 the bundle
    // ids.
    List<Object> params = new ArrayList<>(courseIds);
    params.addAll(bundleIds);
    return QueryRunner.queryForList(tag, connection,
        "SELECT bundle_id, object_id, language_id, is_main, name, description FROM language_bundle WHERE "
            + DaoUtil.inClause("object_id", courseIds.size()) + " AND " + DaoUtil.inClause("bundle_id", bundleIds.size()),
        BUNDLE_MAPPER, params);
  }
}
