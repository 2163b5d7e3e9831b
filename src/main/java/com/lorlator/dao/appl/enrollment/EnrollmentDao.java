package com.lorlator.dao.appl.enrollment;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.appl.assessment.CourseEntry;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.security.SecurityContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data access for enrollments: the entries of learners in course revisions, their status and the
 * cached enrollment data of users.
 */
public class EnrollmentDao {

  public final Connection connection;

  public EnrollmentDao(Connection connection) {
    this.connection = connection;
  }

  /** The application context of the caller is not needed for the enrollment tables. */
  public EnrollmentDao(Connection connection, Object applicationContext) {
    // The context argument is dropped, so both constructors build the same DAO.
    this(connection);
  }

  /** Marks the cached enrollment data of the users stale, so it is rebuilt on next use. */
  public int invalidate(Collection<String> userIds) {
    int updated = 0;
    // The ids are sent in batches of 1000, one UPDATE each, and the row counts are summed. An
    // empty collection runs no statement and returns 0.
    for (List<String> batch : Lists.partition(new ArrayList<>(userIds), 1000)) {
      // The time must come first to match the SET placeholder ahead of the IN list. Clock.now() is
      // read per batch, so batches may differ slightly.
      List<SqlParam> params = Lists.newArrayList(new TimestampParam(Clock.now()));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(batch)));
      updated += QueryRunner.update("EnrollmentDao.invalidate", connection,
          "UPDATE enrollment_cache SET stale_since = ? WHERE " + DaoUtil.inClause("user_id", batch.size()),
          params.toArray(new SqlParam[params.size()]));
    }
    return updated;
  }

  /** Enrolls the transcript entry in the course revision, for the learner and course of the entry. */
  public int enroll(String transcriptId, String revisionId, ESignature signature) {
    // Learner, course and session are copied from the transcript row. An unknown transcript id
    // inserts nothing and returns 0. MAX yields a single session code, or null when no session
    // matches. The parameters bind revision, time, then transcript id, in placeholder order.
    return QueryRunner.update("EnrollmentDao.enroll", connection,
        "INSERT INTO enrollment (transcript_id, learner_id, course_id, course_code, session_id, session_code, status,"
            + " revision_id, enrolled_on) SELECT t.transcript_id, t.user_id, t.course_id, t.course_code, t.session_id,"
            + " (SELECT MAX(s.session_code) FROM course_session s WHERE s.session_id = t.session_id),"
            + " CAST(t.status AS VARCHAR), ?, ? FROM transcript t WHERE t.transcript_id = ?",
        new StringParam(revisionId), new TimestampParam(Clock.now()), new StringParam(transcriptId));
  }

  /** Sets the status of a learner's enrollment in a course. */
  public int updateStatus(SecurityContext securityContext, String learnerId, String courseId, String status) {
    // This updates every enrollment row of the learner in the course, whatever its revision, and
    // returns how many changed.
    return QueryRunner.update("EnrollmentDao.updateStatus", connection,
        "UPDATE enrollment SET status = ?, updated_on = ? WHERE learner_id = ? AND course_id = ?",
        new StringParam(status), new TimestampParam(Clock.now()), new StringParam(learnerId), new StringParam(courseId));
  }

  /** Records the active revision of a learner's course with its period. */
  public int addActiveEntry(String learnerId, int revisionNumber, Date startDate, Date endDate) {
    // Null start or end dates are stored as null through timestamp().
    return QueryRunner.update("EnrollmentDao.addActiveEntry", connection,
        "INSERT INTO enrollment_active (learner_id, revision_number, start_date, end_date) VALUES (?, ?, ?, ?)",
        new StringParam(learnerId), ValueList.ofInt(revisionNumber), timestamp(startDate), timestamp(endDate));
  }

  /**
   * The milliseconds of the date are kept, and null stays null.
   */
  private static SqlParam timestamp(Date date) {
    return new TimestampParam(date == null ? null : new Timestamp(date.getTime()));
  }

  /** Marks the entries submitted for the course revision. */
  public int submit(Collection<String> entryIds, String revisionId) {
    int updated = 0;
    for (List<String> batch : Lists.partition(new ArrayList<>(entryIds), 1000)) {
      // Revision and time must lead, matching the two SET placeholders. The batch ids follow for
      // the IN list.
      List<SqlParam> params = Lists.newArrayList(new StringParam(revisionId), new TimestampParam(Clock.now()));
      params.addAll(Lists.newArrayList(ValueList.ofStrings(batch)));
      updated += QueryRunner.update("EnrollmentDao.submit", connection,
          "UPDATE enrollment SET revision_id = ?, submitted_on = ? WHERE " + DaoUtil.inClause("transcript_id", batch.size()),
          params.toArray(new SqlParam[params.size()]));
    }
    return updated;
  }

  /** Stores the content sessions of a learner, by content id. */
  public int saveSessions(Map<String, AiccSessionState> sessions, String learnerId) {
    // One row per map key, each stamped when built, sent as one batch. An empty map sends no rows.
    List<SqlParam[]> rows = new ArrayList<>(sessions.size());
    for (Map.Entry<String, AiccSessionState> session : sessions.entrySet()) {
      rows.add(new SqlParam[] { new StringParam(learnerId), new StringParam(session.getKey()),
          new TimestampParam(Clock.now()) });
    }
    return QueryRunner.executeBatch("EnrollmentDao.saveSessions", connection,
        "INSERT INTO enrollment_session (learner_id, content_id, created_on) VALUES (?, ?, ?)", rows);
  }

  /** The id of the user's enrollment record, or null when the user has none. */
  public String findByUserId(String userId) {
    return QueryRunner.queryForObject("EnrollmentDao.findByUserId", connection,
        "SELECT enrollment_id FROM enrollment WHERE learner_id = ?", ConnectionMode.STRING, new StringParam(userId));
  }

  /**
   * The course entries of the learner with the given key, restricted to course codes starting
   * with the filter when one is given, at most limit of them.
   */
  public static List<CourseEntry> findEntries(Connection connection, String learnerKey, String filter, int limit) {
    List<SqlParam> params = Lists.newArrayList(new StringParam(learnerKey));
    String sql = "SELECT e.transcript_id, e.learner_id, e.course_id, e.status FROM enrollment e WHERE e.learner_id = ?";
    // A null or empty filter adds no condition. Otherwise it is a prefix: "MAT" matches "MAT101".
    if (filter != null && !filter.isEmpty()) {
      sql += " AND e.course_code LIKE ?";
      params.add(new StringParam(filter + "%"));
    }
    List<CourseEntry> entries = QueryRunner.queryForList("EnrollmentDao.findEntries", connection,
        sql + " ORDER BY e.course_code",
        rs -> new CourseEntry(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)),
        params.toArray(new SqlParam[params.size()]));
    // The limit is applied after all rows are read, and zero or less means no limit. For example,
    // limit 10 over 25 rows returns the first 10 by course code, as a view of the loaded list.
    return limit > 0 && entries.size() > limit ? entries.subList(0, limit) : entries;
  }
}
