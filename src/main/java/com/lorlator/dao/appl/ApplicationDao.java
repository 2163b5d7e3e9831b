/*
 * Reads and updates rows of the application table. The static methods take a connection on each
 * call, and the instance methods use the one given to the constructor. Methods taking many ids
 * split them into batches of 1000 with Lists.partition and run one IN query per batch, with as
 * many placeholders as the batch holds. The rows are merged into one map or written into the
 * caller's items. With no ids there are no batches, so no query runs and the result stays empty.
 */
package com.lorlator.dao.appl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.progress.ProgressStatus;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access for applications: the courses and modules of the catalog, their codes, features
 * and parents.
 */
public class ApplicationDao {

  /**
   * Used only by the instance methods and never closed here.
   */
  private final Connection connection;

  public ApplicationDao(Connection connection) {
    this.connection = connection;
  }

  /** Whether an application with the given code exists. */
  public static boolean exists(Connection connection, String code) {
    Integer count = QueryRunner.queryForObject("ApplicationDao.exists", connection,
        "SELECT COUNT(*) FROM application WHERE code = ?", ConnectionMode.COUNT, new StringParam(code));
    // A null count is treated like zero, so the answer is false.
    return count != null && count.intValue() > 0;
  }

  /** The titles of the given applications, by id. */
  public static Map<String, String> fetchByIds(Connection connection, Collection<String> ids) {
    Map<String, String> titles = Maps.newHashMap();
    // For 2500 ids the batches hold 1000, 1000 and 500 ids, so three queries run and all their
    // rows land in one map.
    for (List<String> batch : Lists.partition(Lists.newArrayList(ids), 1000)) {
      QueryRunner.query("ApplicationDao.fetchByIds", connection,
          "SELECT application_id, title FROM application WHERE " + DaoUtil.inClause("application_id", batch.size()),
          rs -> {
            titles.put(rs.getString(1), rs.getString(2));
          },
          ValueList.ofStrings(batch));
    }
    return titles;
  }

  /** Title, code and id of each given application with its feature, by id. */
  public static Map<String, Pair<ContactInfo, Feature>> findDetails(Connection connection, Collection<String> ids) {
    Map<String, Pair<ContactInfo, Feature>> details = Maps.newHashMap();
    for (List<String> batch : Lists.partition(Lists.newArrayList(ids), 1000)) {
      QueryRunner.query("ApplicationDao.findDetails", connection,
          "SELECT application_id, title, code, feature FROM application WHERE "
              + DaoUtil.inClause("application_id", batch.size()),
          rs -> {
            // The ContactInfo is built from title, code and id, in that order, and the feature
            // column goes through featureOf.
            details.put(rs.getString(1), Pair.of(new ContactInfo(rs.getString(2), rs.getString(3), rs.getString(1)),
                featureOf(rs.getString(4))));
          },
          ValueList.ofStrings(batch));
    }
    return details;
  }

  /** The feature of an application; NONE when it has none or does not exist. */
  public static Feature getFeature(Connection connection, String id) {
    // A null feature column maps to NONE through featureOf.
    return featureOf(QueryRunner.queryForObject("ApplicationDao.getFeature", connection,
        "SELECT feature FROM application WHERE application_id = ?", ConnectionMode.STRING, new StringParam(id)));
  }

  /**
   * Null means no feature, so it becomes NONE; any other name is resolved by Feature.fromName.
   */
  private static Feature featureOf(String name) {
    return name == null ? Feature.NONE : Feature.fromName(name);
  }

  /** The id of the course the application belongs to, or null. */
  public static String getParentCourseId(Connection connection, String id) {
    return QueryRunner.queryForObject("ApplicationDao.getParentCourseId", connection,
        "SELECT parent_course_id FROM application WHERE application_id = ?", ConnectionMode.STRING,
        new StringParam(id));
  }

  /** The id, title, code and feature (as its type) of each given application, in the order of the ids. */
  public static List<ContactInfo> loadInfo(Connection connection, List<String> ids) {
    Map<String, ContactInfo> byId = Maps.newHashMap();
    // Partitions the list as given, so a duplicated id is bound twice in its batch.
    for (List<String> batch : Lists.partition(ids, 1000)) {
      QueryRunner.query("ApplicationDao.loadInfo", connection,
          "SELECT application_id, title, code, feature FROM application WHERE "
              + DaoUtil.inClause("application_id", batch.size()),
          rs -> {
            byId.put(rs.getString(1), new ContactInfo(rs.getString(2), rs.getString(3), rs.getString(1), rs.getString(4)));
          },
          ValueList.ofStrings(batch));
    }
    // Rebuilds the list in the order of ids and skips ids with no row; a duplicated id yields the
    // same ContactInfo twice.
    List<ContactInfo> infos = new ArrayList<>(ids.size());
    for (String id : ids) {
      if (byId.containsKey(id))
        infos.add(byId.get(id));
    }
    return infos;
  }

  /** The id of the course imported under the given external id, or null. */
  public static String findCourseIdByExternalId(Connection connection, String externalId) {
    return QueryRunner.queryForObject("ApplicationDao.findCourseIdByExternalId", connection,
        "SELECT application_id FROM application WHERE external_id = ?", ConnectionMode.STRING,
        new StringParam(externalId));
  }

  /** The ids of the courses of a catalog. */
  public static List<String> findCourseIds(Connection connection, String catalogId) {
    return QueryRunner.queryForList("ApplicationDao.findCourseIds", connection,
        "SELECT application_id FROM application WHERE catalog_id = ? ORDER BY code", ConnectionMode.STRING,
        new StringParam(catalogId));
  }

  /** The key of the module with the given id or code, or null. */
  public String resolveModuleKey(String moduleId) {
    // The same value is bound to both placeholders, so it matches either an application id or a
    // code, and the application id is returned either way.
    return QueryRunner.queryForObject("ApplicationDao.resolveModuleKey", connection,
        "SELECT application_id FROM application WHERE application_id = ? OR code = ?", ConnectionMode.STRING,
        new StringParam(moduleId), new StringParam(moduleId));
  }

  /** Whether each named application tracks progress, with its progress status, by name. */
  public Map<String, Pair<Boolean, ProgressStatus>> loadProgress(List<String> names) {
    Map<String, Pair<Boolean, ProgressStatus>> progress = Maps.newHashMap();
    for (List<String> batch : Lists.partition(names, 1000)) {
      // Rows are keyed by title, so of two applications sharing a title, the one read last wins.
      QueryRunner.query("ApplicationDao.loadProgress", connection,
          "SELECT title, track_progress, progress_status FROM application WHERE " + DaoUtil.inClause("title", batch.size()),
          rs -> {
            // A null status becomes UNKNOWN; any other value goes to ProgressStatus.valueOf, which
            // throws IllegalArgumentException unless it is the exact name of a constant.
            String status = rs.getString(3);
            progress.put(rs.getString(1), Pair.of(BooleanFormat.parse(rs.getString(2)),
                status == null ? ProgressStatus.UNKNOWN : ProgressStatus.valueOf(status)));
          },
          ValueList.ofStrings(batch));
    }
    return progress;
  }

  /** Sets code, title, category and description of the requesting items, by learning id. */
  public void loadLearningData(Multimap<String, TranscriptItem> requests) {
    // Multimap keys are distinct, so each id is bound once even when many items ask for it.
    for (List<String> batch : Lists.partition(Lists.newArrayList(requests.keySet()), 1000)) {
      QueryRunner.query("ApplicationDao.loadLearningData", connection,
          "SELECT application_id, code, title, category, description FROM application WHERE "
              + DaoUtil.inClause("application_id", batch.size()),
          rs -> {
            // One row fills every item filed under its id; items whose id has no row are left as
            // they were.
            for (TranscriptItem item : requests.get(rs.getString(1))) {
              item.setCode(rs.getString(2));
              item.setTitle(rs.getString(3));
              item.setCategory(rs.getString(4));
              item.setDescription(rs.getString(5));
            }
          },
          ValueList.ofStrings(batch));
    }
  }

  /** Sets on the requesting items whether their parent, by learning id, is completed. */
  public void loadParentCompletion(Multimap<String, TranscriptItem> requests) {
    for (List<String> batch : Lists.partition(Lists.newArrayList(requests.keySet()), 1000)) {
      QueryRunner.query("ApplicationDao.loadParentCompletion", connection,
          "SELECT application_id, completed FROM application WHERE " + DaoUtil.inClause("application_id", batch.size()),
          rs -> {
            // Parsing and formatting again writes the flag in BooleanFormat's own form; it is
            // computed once per row and shared by every item under that id.
            String completed = BooleanFormat.format(BooleanFormat.parse(rs.getString(2)));
            for (TranscriptItem item : requests.get(rs.getString(1))) {
              item.setParentCompleted(completed);
            }
          },
          ValueList.ofStrings(batch));
    }
  }

  /** Fills the application fields of the enrollments, by course code. */
  public void populate(Multimap<String, Enrollment> entriesByCode) {
    // Batches over course codes rather than ids, because the enrollments are filed by code.
    for (List<String> batch : Lists.partition(Lists.newArrayList(entriesByCode.keySet()), 1000)) {
      QueryRunner.query("ApplicationDao.populate", connection,
          "SELECT code, title, description, feature FROM application WHERE " + DaoUtil.inClause("code", batch.size()),
          rs -> {
            for (Enrollment entry : entriesByCode.get(rs.getString(1))) {
              entry.setTitle(rs.getString(2));
              entry.setDescription(rs.getString(3));
              // A null feature becomes NONE, as in the other reads.
              entry.setFeature(featureOf(rs.getString(4)));
            }
          },
          ValueList.ofStrings(batch));
    }
  }

  /** Marks the given applications deleted. */
  public int deleteApplications(Collection<?> ids, ESignatureContext signature) {
    int deleted = 0;
    // The ids may be of any type; each is bound as its String.valueOf text.
    for (List<?> batch : Lists.partition(Lists.newArrayList(ids), 1000)) {
      List<String> keys = new ArrayList<>(batch.size());
      for (Object id : batch)
        keys.add(String.valueOf(id));
      // The timestamp comes first because the SET placeholder precedes the IN placeholders;
      // Clock.now() is called once for each batch.
      List<com.lorlator.hierarchy.SqlParam> params = Lists.newArrayList(new TimestampParam(Clock.now()));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(keys)));
      // Sums the updated rows over all batches; with 1200 ids it adds the counts of a 1000-id
      // update and a 200-id update.
      deleted += QueryRunner.update("ApplicationDao.deleteApplications", connection,
          "UPDATE application SET deleted_on = ? WHERE " + DaoUtil.inClause("application_id", keys.size()),
          params.toArray(new com.lorlator.hierarchy.SqlParam[params.size()]));
    }
    return deleted;
  }
}
