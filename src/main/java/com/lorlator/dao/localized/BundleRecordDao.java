/*
 * Maps AttemptRange launch records to and from rows of the bundle_record table, over one JDBC
 * connection given at construction. All reads share the COLUMNS list and MAPPER. Writes build
 * their parameters with values(), whose order must match the column list for inserts and the SET
 * list for updates. Lookups by a single key return the first matching row, or null when none
 * matches.
 */
package com.lorlator.dao.localized;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.launch.ItemDescriptor;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

/** Reads and writes the launch records ({@link AttemptRange}) of the language bundles of courses. */
public class BundleRecordDao {
  /**
   * This order fixes the order of the INSERT placeholders and of values(r, true); adding a column
   * means changing both, along with the UPDATE statement and MAPPER.
   */
  private static final String COLUMNS = "bundle_id, course_id, item_key, attempts, attempt_mode, time_threshold,"
      + " score_threshold, tracked, mandatory, completion_mode, duration, item_name, location, launch_type, item_type,"
      + " content_key, version, progress, me_test_enabled, my_dates_enabled, edit_page";

  /**
   * Reads columns by name, so the select-list order does not matter here. Nullable integers go
   * through getObject so that SQL NULL stays null instead of 0; getBoolean turns NULL into false.
   */
  private static final RowMapper<AttemptRange> MAPPER = rs -> {
    ItemDescriptor item = new ItemDescriptor(rs.getString("item_name"), rs.getString("location"), Boolean.FALSE,
        Boolean.TRUE, null, Boolean.FALSE, rs.getString("content_key"), "", null, (Integer) rs.getObject("launch_type"));
    // The item type is not among the ItemDescriptor constructor arguments used here, so it is set
    // on the field afterwards.
    item.itemType = (Integer) rs.getObject("item_type");
    AttemptRange r = new AttemptRange(rs.getString("bundle_id"), rs.getString("course_id"), rs.getInt("attempts"),
        (Integer) rs.getObject("attempt_mode"), rs.getInt("time_threshold"), rs.getInt("score_threshold"),
        rs.getBoolean("tracked"), rs.getBoolean("mandatory"), (Integer) rs.getObject("completion_mode"), item, null);
    r.setItemKey(rs.getString("item_key"));
    r.setDuration((Integer) rs.getObject("duration"));
    r.setVersion(rs.getInt("version"));
    r.setProgress(rs.getInt("progress"));
    r.setMeTestEnabled(rs.getBoolean("me_test_enabled"));
    r.setMyDatesEnabled(rs.getBoolean("my_dates_enabled"));
    // Because this always sets a non-null value, isEditPage on a loaded record never queries the
    // database again.
    r.setEditPage(rs.getBoolean("edit_page"));
    return r;
  };

  private final Connection connection;

  public BundleRecordDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * Keeps only the connection; the context manager is not stored.
   */
  public BundleRecordDao(ContextManager contextManager, Connection connection) {
    this(connection);
  }

  public AttemptRange findByBundle(String bundleId) {
    return first(QueryRunner.queryForList("BundleRecordDao.findByBundle", connection,
        "SELECT " + COLUMNS + " FROM bundle_record WHERE bundle_id = ?", MAPPER, Arrays.asList(bundleId)));
  }

  /** The record of the main bundle of the course that the owner key names. */
  public AttemptRange findByOwner(String ownerKey) {
    // The main bundle is the row whose bundle id equals its course id.
    return first(QueryRunner.queryForList("BundleRecordDao.findByOwner", connection,
        "SELECT " + COLUMNS + " FROM bundle_record WHERE bundle_id = course_id AND course_id = ?", MAPPER,
        Arrays.asList(ownerKey)));
  }

  /** The records of the bundles, by bundle id. */
  public Map<String, AttemptRange> findByBundles(Collection<String> bundleIds) {
    Map<String, AttemptRange> result = new LinkedHashMap<>();
    // With no ids, an empty map is returned and no query is run.
    if (bundleIds.isEmpty()) {
      return result;
    }
    for (AttemptRange r : QueryRunner.queryForList("BundleRecordDao.findByBundles", connection,
        "SELECT " + COLUMNS + " FROM bundle_record WHERE " + DaoUtil.inClause("bundle_id", bundleIds.size()), MAPPER,
        new ArrayList<>(bundleIds))) {
      // Keyed by each row's bundle id; ids with no row are simply absent, and the LinkedHashMap
      // keeps the rows in query order.
      result.put(r.getBundleId(), r);
    }
    return result;
  }

  public void insert(AttemptRange r) {
    QueryRunner.executeUpdate("BundleRecordDao.insert", connection,
        "INSERT INTO bundle_record (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        values(r, true));
  }

  /**
   * Returns the number of rows changed, which is 0 when no record has the bundle id.
   */
  public int update(AttemptRange r) {
    return QueryRunner.executeUpdate("BundleRecordDao.update", connection,
        "UPDATE bundle_record SET course_id = ?, item_key = ?, attempts = ?, attempt_mode = ?, time_threshold = ?,"
            + " score_threshold = ?, tracked = ?, mandatory = ?, completion_mode = ?, duration = ?, item_name = ?,"
            + " location = ?, launch_type = ?, item_type = ?, content_key = ?, version = ?, progress = ?,"
            + " me_test_enabled = ?, my_dates_enabled = ?, edit_page = ? WHERE bundle_id = ?", values(r, false));
  }

  public int delete(String courseId, String bundleId) {
    // Deletes only when both the course and the bundle match; returns the number of rows removed.
    return QueryRunner.executeUpdate("BundleRecordDao.delete", connection,
        "DELETE FROM bundle_record WHERE course_id = ? AND bundle_id = ?", new Object[] {courseId, bundleId});
  }

  private static Object[] values(AttemptRange r, boolean bundleFirst) {
    ItemDescriptor item = r.getItem();
    // Null tracked, mandatory and flag values are written as false through Boolean.TRUE.equals; a
    // null item writes null to all five of its columns.
    List<Object> v = new ArrayList<>(Arrays.asList(r.getCourseId(), r.getItemKey(), r.getAttempts(),
        r.getAttemptMode(), r.getTimeThreshold(), r.getScoreThreshold(), Boolean.TRUE.equals(r.getTracked()),
        Boolean.TRUE.equals(r.getMandatory()), r.getCompletionMode(), r.getDuration(),
        item == null ? null : item.name, item == null ? null : item.location, item == null ? null : item.launchType,
        item == null ? null : item.itemType, item == null ? null : item.contentKey, r.getVersion(), r.getProgress(),
        Boolean.TRUE.equals(r.isMeTestEnabled()), Boolean.TRUE.equals(r.isMyDatesEnabled()),
        Boolean.TRUE.equals(r.getEditPage())));
    // For INSERT the bundle id leads, matching COLUMNS; for UPDATE it goes last, binding the WHERE
    // bundle_id placeholder. Either way the array holds 21 values.
    if (bundleFirst) {
      v.add(0, r.getBundleId());
    } else {
      v.add(r.getBundleId());
    }
    return v.toArray();
  }

  private static AttemptRange first(List<AttemptRange> list) {
    // Null when the query found no row.
    return list.isEmpty() ? null : list.get(0);
  }
}
