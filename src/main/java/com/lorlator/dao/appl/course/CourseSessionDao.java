package com.lorlator.dao.appl.course;

import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.tx.instructor.CourseKey;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** Reads the sessions of courses into enrollments and transcript items. */
public class CourseSessionDao {
  private final Connection connection;

  public CourseSessionDao(Connection connection) {
    this.connection = connection;
  }

  /**
   * Syncs group items with the session their learner is enrolled in: the key is (learning id,
   * course code); the session's id becomes the item's external id, its dates the item's dates.
   */
  public void load(Multimap<CourseKey, TranscriptItem> itemsByKey) {
    // Runs one query per key. Every item of the key gets the same values, and if several sessions
    // match, the last row read wins. A key with no match leaves its items unchanged.
    for (Map.Entry<CourseKey, Collection<TranscriptItem>> e : itemsByKey.asMap().entrySet()) {
      final Collection<TranscriptItem> items = e.getValue();
      QueryRunner.query("CourseSessionDao.load", connection,
          "SELECT s.session_id, s.start_date, s.end_date FROM course_session s JOIN course c ON c.course_id = s.course_id"
              + " JOIN transcript t ON t.session_id = s.session_id JOIN users u ON u.user_id = t.user_id"
              + " WHERE u.learning_id = ? AND c.code = ?",
          rs -> {
            for (TranscriptItem item : items) {
              item.setExternalId(rs.getString(1));
              item.setStartDate(rs.getTimestamp(2));
              item.setEndDate(rs.getTimestamp(3));
            }
          }, Arrays.asList(e.getKey().getCourseId(), e.getKey().getSessionId()));
    }
  }

  /**
   * Adds to retiredKeys the keys of the child enrollments (by course code) whose session, named
   * by the enrollment's parent code, is retired.
   */
  public void populateChildren(Multimap<String, Enrollment> childrenByCode, Set<String> retiredKeys) {
    // Runs one count query per entry, not per key. retiredKeys is the caller's set and is only
    // ever added to.
    for (Map.Entry<String, Enrollment> e : childrenByCode.entries()) {
      Enrollment child = e.getValue();
      java.util.List<Integer> count = QueryRunner.queryForList("CourseSessionDao.populateChildren", connection,
          "SELECT COUNT(*) FROM course_session s JOIN course c ON c.course_id = s.course_id"
              + " WHERE c.code = ? AND s.session_code = ? AND s.status = 'RETIRED'",
          rs -> rs.getInt(1), Arrays.asList(e.getKey(), child.getParentCode()));
      if (!count.isEmpty() && count.get(0) > 0) {
        retiredKeys.add(child.getKey());
      }
    }
  }

  /** Fills session id, venue and time zone of the enrollments; the key is (course code, session code). */
  public void populate(Multimap<CourseKey, Enrollment> enrollmentsByKey) {
    // Runs one query per key. The key's course id is bound to c.code and its session id to
    // s.session_code. If several rows match, the last row read wins, and a key with no row leaves
    // its enrollments unchanged.
    for (Map.Entry<CourseKey, Collection<Enrollment>> e : enrollmentsByKey.asMap().entrySet()) {
      final Collection<Enrollment> enrollments = e.getValue();
      QueryRunner.query("CourseSessionDao.populate", connection,
          "SELECT s.session_id, s.location, s.time_zone FROM course_session s JOIN course c ON c.course_id = s.course_id"
              + " WHERE c.code = ? AND s.session_code = ?",
          rs -> {
            for (Enrollment en : enrollments) {
              en.setSessionId(rs.getString(1));
              en.setVenue(rs.getString(2));
              en.setTimeZone(rs.getString(3));
            }
          }, Arrays.asList(e.getKey().getCourseId(), e.getKey().getSessionId()));
    }
  }
}
