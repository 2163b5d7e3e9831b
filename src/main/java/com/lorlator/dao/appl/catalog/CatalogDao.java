/*
 * Reads and changes catalog rows, their timed seat entries, attribute keys and settings. The
 * lookups that take many ids split them into batches of 1000, run one query with an IN list per
 * batch and merge the rows into one map. Deleting a catalog only stamps deleted_on, and the list
 * and findByName queries skip stamped rows; the other lookups do not filter on it.
 */
package com.lorlator.dao.appl.catalog;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.catalog.Catalog;
import com.lorlator.appl.catalog.ObjectiveRow;
import com.lorlator.appl.catalog.entry.CatalogEntry;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access for catalogs and their entries.
 */
public class CatalogDao {
  private final Connection connection;

  public CatalogDao(Connection connection) {
    this.connection = connection;
  }

  /** The user the changes are made for is not recorded in the catalog tables. */
  public CatalogDao(Connection connection, Object user) {
    this(connection);
  }

  /** The text of a charge field, or null. */
  public String getChargeText(String fieldKey) {
    return QueryRunner.queryForObject("CatalogDao.getChargeText", connection,
        "SELECT charge_text FROM catalog_charge WHERE field_key = ?", ConnectionMode.STRING, new StringParam(fieldKey));
  }

  /** The timed catalog entries of the users, by user name and section id. */
  public Map<String, Map<String, com.lorlator.dao.appl.catalog.CatalogEntry>> findTimedEntries(
      Collection<String> userNames) {
    // Outer key is the user name, inner key the section id; users with no rows are left out of the
    // map.
    Map<String, Map<String, com.lorlator.dao.appl.catalog.CatalogEntry>> entries = Maps.newHashMap();
    // The names are copied into a list so they can be partitioned; each batch of at most 1000
    // names gets its own query, e.g. 2300 names run three queries of 1000, 1000 and 300.
    for (List<String> batch : Lists.partition(new ArrayList<>(userNames), 1000)) {
      QueryRunner.query("CatalogDao.findTimedEntries", connection,
          "SELECT t.user_name, t.section_id, t.seat_limit, t.seat_count, t.start_date, t.end_date"
              + " FROM catalog_timed_entry t WHERE " + DaoUtil.inClause("t.user_name", batch.size()),
          rs -> {
            // The limit is read before the entry lookup so the lambda below can capture it; only
            // the first row of a user and section sets the limit, and later rows' limits are
            // ignored.
            int limit = rs.getInt(3);
            com.lorlator.dao.appl.catalog.CatalogEntry entry = entries.computeIfAbsent(rs.getString(1),
                k -> Maps.newHashMap()).computeIfAbsent(rs.getString(2),
                k -> new com.lorlator.dao.appl.catalog.CatalogEntry(limit));
            // Every row adds one record, so a section with three rows for a user ends with three
            // records in row order.
            entry.getRecords().add(new CatalogRecord(rs.getInt(4), rs.getTimestamp(5), rs.getTimestamp(6)));
          },
          ValueList.ofStrings(batch));
    }
    return entries;
  }

  /** Marks the given catalog entries deleted. */
  public int deleteEntries(Collection<?> ids, ESignatureContext signature) {
    // Sums the rows updated over all batches.
    int deleted = 0;
    for (List<?> batch : Lists.partition(new ArrayList<>(ids), 1000)) {
      // Ids of any type are turned into their String.valueOf text before binding.
      List<String> keys = new ArrayList<>(batch.size());
      for (Object id : batch)
        keys.add(String.valueOf(id));
      // The timestamp goes first to fill the deleted_on placeholder, then the keys fill the IN
      // list. A fresh Clock.now is taken per batch, so batches can carry slightly different times.
      List<SqlParam> params = Lists.newArrayList(new TimestampParam(Clock.now()));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(keys)));
      deleted += QueryRunner.update("CatalogDao.deleteEntries", connection,
          "UPDATE catalog SET deleted_on = ? WHERE " + DaoUtil.inClause("catalog_id", keys.size()),
          params.toArray(new SqlParam[params.size()]));
    }
    return deleted;
  }

  /** Whether any catalog uses the language bundle. */
  public boolean isReferenced(String bundleId) {
    Integer count = QueryRunner.queryForObject("CatalogDao.isReferenced", connection,
        "SELECT COUNT(*) FROM catalog WHERE bundle_id = ?", ConnectionMode.COUNT, new StringParam(bundleId));
    // A null count is treated as not referenced.
    return count != null && count.intValue() > 0;
  }

  /** The keys of the attributes the catalog object has values for. */
  public List<String> getAttributeKeys(String objectId) {
    // DISTINCT gives each key once, however many values the object has for it.
    return QueryRunner.queryForList("CatalogDao.getAttributeKeys", connection,
        "SELECT DISTINCT attribute_key FROM catalog_attribute WHERE catalog_id = ?", ConnectionMode.STRING,
        new StringParam(objectId));
  }

  /** The review, rating and flag settings of the given catalogs, by catalog id. */
  public Map<String, ObjectiveRow> findByIds(List<String> catalogIds) {
    Map<String, ObjectiveRow> rows = Maps.newHashMap();
    // The list is partitioned as given; if an id appears twice, the later row replaces the earlier
    // one in the map.
    for (List<String> batch : Lists.partition(catalogIds, 1000)) {
      QueryRunner.query("CatalogDao.findByIds", connection,
          "SELECT catalog_id, review_enabled, rating_enabled, flag_enabled FROM catalog WHERE "
              + DaoUtil.inClause("catalog_id", batch.size()),
          rs -> {
            // The catalog id is both the map key and the first value of the row.
            rows.put(rs.getString(1), new ObjectiveRow(rs.getString(1), rs.getString(2), rs.getString(3),
                rs.getString(4)));
          },
          ValueList.ofStrings(batch));
    }
    return rows;
  }

  /** All catalogs. */
  public List<CatalogEntry> list() {
    return QueryRunner.queryForList("CatalogDao.list", connection,
        "SELECT domain_id, name FROM catalog WHERE deleted_on IS NULL ORDER BY name",
        rs -> new CatalogEntry(rs.getString(1), rs.getString(2)));
  }

  /** Adds a catalog. */
  public int add(CatalogEntry entry) {
    // Each call makes a new random catalog id, so adding the same entry twice gives two catalogs.
    // Returns the number of rows inserted.
    return QueryRunner.update("CatalogDao.add", connection,
        "INSERT INTO catalog (catalog_id, domain_id, name, created_on) VALUES (?, ?, ?, ?)",
        new StringParam(java.util.UUID.randomUUID().toString()), new StringParam(entry.getDomainId()),
        new StringParam(entry.getName()), new TimestampParam(Clock.now()));
  }

  /** The catalog with the given name, or null. */
  public Catalog findByName(String name) {
    // Deleted catalogs are not found by name.
    return QueryRunner.queryForObject("CatalogDao.findByName", connection,
        "SELECT catalog_id, name FROM catalog WHERE name = ? AND deleted_on IS NULL",
        rs -> new Catalog(rs.getString(1), rs.getString(2)), new StringParam(name));
  }

  /** The number of enrollments in a session of a course. */
  public int countEnrollments(Object applicationContext, String sessionId, String courseId) {
    Integer count = QueryRunner.queryForObject("CatalogDao.countEnrollments", connection,
        "SELECT COUNT(*) FROM enrollment WHERE session_id = ? AND course_id = ?", ConnectionMode.COUNT,
        new StringParam(sessionId), new StringParam(courseId));
    // A null count is returned as 0.
    return count == null ? 0 : count.intValue();
  }
}
