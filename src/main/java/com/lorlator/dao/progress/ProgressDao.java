package com.lorlator.dao.progress;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.appl.enrollment.EnrollmentDao;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.security.SecurityContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the progress of learners in structured content: the nodes and modules they
 * completed in each transcript entry.
 */
public class ProgressDao {
  private final Connection connection;

  public ProgressDao(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  /** Whether the transcript entry has any progress recorded. */
  public boolean hasRecord(String transcriptId) {
    // COUNT(*) without GROUP BY returns one row; the null check only guards the mapped value.
    Integer count = QueryRunner.queryForObject("ProgressDao.hasRecord", connection,
        "SELECT COUNT(*) FROM content_progress WHERE transcript_id = ?", ConnectionMode.COUNT,
        new StringParam(transcriptId));
    return count != null && count.intValue() > 0;
  }

  /** The completed node ids of the user's transcript entries, by transcript id. */
  public Map<String, List<String>> loadByUser(String userId) {
    Map<String, List<String>> progress = new HashMap<>();
    // Rows come ordered by transcript id and then completion time, so each list is in completion
    // order. Entries without completed nodes get no key.
    QueryRunner.query("ProgressDao.loadByUser", connection,
        "SELECT p.transcript_id, p.node_id FROM content_progress p JOIN transcript t ON t.transcript_id = p.transcript_id"
            + " WHERE t.user_id = ? AND p.completed = ? ORDER BY p.transcript_id, p.completed_on",
        rs -> {
          progress.computeIfAbsent(rs.getString(1), k -> new ArrayList<>()).add(rs.getString(2));
        },
        new StringParam(userId), new StringParam(BooleanFormat.format(true)));
    return progress;
  }

  /** The modules completed in a transcript entry, in completion order; with current only those of its current attempt. */
  public List<String> getCompletedModules(String transcriptId, boolean currentOnly) {
    // currentOnly only adds a filter; the ordering by completion time holds either way.
    return QueryRunner.queryForList("ProgressDao.getCompletedModules", connection,
        "SELECT node_id FROM content_progress WHERE transcript_id = ? AND completed = ?"
            + (currentOnly ? " AND current_attempt = 'Y'" : "") + " ORDER BY completed_on",
        ConnectionMode.STRING, new StringParam(transcriptId), new StringParam(BooleanFormat.format(true)));
  }

  /** Records the (transcript id, node id) pairs as completed in the module. */
  public int saveCompletedNodes(String moduleId, List<Pair<String, String>> completedNodes) {
    // Every pair becomes a new row marked completed and current, all stamped with the same moment.
    // Rows already present for a pair are not looked for.
    List<SqlParam[]> rows = new ArrayList<>(completedNodes.size());
    for (Pair<String, String> node : completedNodes) {
      rows.add(new SqlParam[] { new StringParam(node.first), new StringParam(node.second), new StringParam(moduleId),
          new StringParam(BooleanFormat.format(true)), new TimestampParam(Clock.now()),
          new StringParam(BooleanFormat.format(true)) });
    }
    return QueryRunner.executeBatch("ProgressDao.saveCompletedNodes", connection,
        "INSERT INTO content_progress (transcript_id, node_id, module_id, completed, completed_on, current_attempt)"
            + " VALUES (?, ?, ?, ?, ?, ?)",
        rows);
  }

  /** Deletes the progress of the given transcript entries; the enrollments stay as they are. */
  public int deleteProgress(List<String> transcriptIds, EnrollmentDao enrollments) {
    int deleted = 0;
    // At most 1000 ids per IN list; the returned count is the sum of the deletes of all batches.
    for (List<String> batch : Lists.partition(transcriptIds, 1000)) {
      deleted += QueryRunner.update("ProgressDao.deleteProgress", connection,
          "DELETE FROM content_progress WHERE " + DaoUtil.inClause("transcript_id", batch.size()),
          ValueList.ofStrings(batch));
    }
    return deleted;
  }

  /** Marks the progress of the learner's entries stale, so it is recounted. */
  public static int refresh(Connection connection, String learnerId, SecurityContext securityContext) {
    // Sets refreshed_on on every progress row of all of the learner's transcript entries; returns
    // how many rows were touched.
    return QueryRunner.update("ProgressDao.refresh", connection,
        "UPDATE content_progress SET refreshed_on = ? WHERE transcript_id IN"
            + " (SELECT transcript_id FROM transcript WHERE user_id = ?)",
        new TimestampParam(Clock.now()), new StringParam(learnerId));
  }

  /** Clears the progress of a transcript entry; with attemptsOnly, only the current attempt's. */
  public static int reset(Connection connection, String transcriptId, boolean attemptsOnly) {
    // Without attemptsOnly every row of the entry is deleted, earlier attempts included.
    return QueryRunner.update("ProgressDao.reset", connection,
        "DELETE FROM content_progress WHERE transcript_id = ?" + (attemptsOnly ? " AND current_attempt = 'Y'" : ""),
        new StringParam(transcriptId));
  }

  /** Links the AICC session of the content key to the session key it is tracked under. */
  public int saveSession(String contentKey, String sessionKey) {
    // Each call inserts a new row stamped with the current time; the result is the inserted row
    // count.
    return QueryRunner.update("ProgressDao.saveSession", connection,
        "INSERT INTO progress_session (content_key, session_key, created_on) VALUES (?, ?, ?)",
        new StringParam(contentKey), new StringParam(sessionKey), new TimestampParam(Clock.now()));
  }

  /** Stores the progress, score and time spent of the entry, signed by the user; attempted marks an attempt made. */
  public int save(String userId, com.lorlator.appl.transcript.TranscriptEntry2 entry, boolean attempted,
      com.lorlator.appl.esignature.ESignature signature) {
    // The updater is the signer when signed and the user otherwise. Returns the updated row count,
    // zero when no transcript row has the entry's id.
    return QueryRunner.executeUpdate("ProgressDao.save", connection,
        "UPDATE transcript SET progress = ?, score = ?, time_spent = ?, attempted = ?, updated_by = ?, last_updated = ?"
            + " WHERE transcript_id = ?",
        new Object[] { entry.getProgress(), entry.getScore(), entry.getTimeSpent(), BooleanFormat.format(attempted),
            signature == null ? userId : signature.getLastUpdatedByUid(), Clock.now(), entry.getId() });
  }
}
