package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.core.UserSession;
import com.lorlator.tx.calendar.CourseEventRecord;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** Finds the scheduled sessions (course events) of the calendar. */
public final class CourseEventDao {
  /**
   * Holds only static methods.
   */
  private CourseEventDao() {
  }

  /**
   * The course events that match the filters, by start date. Blank text filters match all.
   *
   * @param learningId only events of this course
   * @param catalogId only events of this catalog
   * @param location only events at this location
   * @param includeCancelled also cancelled events
   * @param includeFull also events with no seats left
   * @param includePast also events that have ended
   * @param session the user's session; with enrolledOnly only the events the user is enrolled in
   * @param from with withinRange: only events that end on or after this
   * @param to with withinRange: only events that start before this
   * @param instructorId only events this instructor teaches (null: all)
   * @param activeOnly only events of courses that are not deleted
   */
  public static List<CourseEventRecord> findCourseEvents(Connection connection, String learningId, String catalogId,
      String location, boolean includeCancelled, boolean includeFull, boolean includePast, UserSession session,
      Timestamp from, Timestamp to, boolean withinRange, String instructorId, boolean enrolledOnly,
      boolean activeOnly) {
    // "WHERE 1 = 1" lets every filter below append " AND ..." unconditionally. "registered" counts
    // all transcript rows of the session.
    StringBuilder sql = new StringBuilder("SELECT s.session_id, s.course_id, c.catalog_id, c.title, c.feature,"
        + " s.location, s.start_date, s.end_date, s.enroll_start_date, s.enroll_end_date, s.capacity,"
        + " (SELECT COUNT(*) FROM transcript t WHERE t.session_id = s.session_id) AS registered"
        + " FROM course_session s JOIN course c ON c.course_id = s.course_id WHERE 1 = 1");
    // Placeholders are appended in the same order as their params, so each append and its add must
    // stay together.
    List<Object> params = new ArrayList<>();
    if (notBlank(learningId)) {
      sql.append(" AND s.course_id = ?");
      params.add(learningId);
    }
    if (notBlank(catalogId)) {
      sql.append(" AND c.catalog_id = ?");
      params.add(catalogId);
    }
    if (notBlank(location)) {
      sql.append(" AND s.location = ?");
      params.add(location);
    }
    if (!includeCancelled) {
      sql.append(" AND (s.status IS NULL OR s.status <> 'CANCELLED')");
    }
    if (!includeFull) {
      // A capacity of 0 means unlimited, so it is never full. Otherwise a session is full once its
      // transcript rows reach the capacity.
      sql.append(" AND (s.capacity = 0 OR s.capacity > (SELECT COUNT(*) FROM transcript t2"
          + " WHERE t2.session_id = s.session_id))");
    }
    // "Now" comes from the JVM clock. Events with no end date never count as past.
    if (!includePast) {
      sql.append(" AND (s.end_date IS NULL OR s.end_date >= ?)");
      params.add(new Timestamp(System.currentTimeMillis()));
    }
    // Keeps events that overlap the range: they end on or after from and start before to. Events
    // without an end date only need to start before to.
    if (withinRange) {
      sql.append(" AND (s.end_date IS NULL OR s.end_date >= ?) AND s.start_date < ?");
      params.add(from);
      params.add(to);
    }
    // Only null skips this filter; an empty id is matched as given.
    if (instructorId != null) {
      sql.append(" AND s.session_id IN (SELECT i.session_id FROM session_instructor i WHERE i.instructor_id = ?)");
      params.add(instructorId);
    }
    // enrolledOnly has no effect without a session.
    if (enrolledOnly && session != null) {
      sql.append(" AND s.session_id IN (SELECT t3.session_id FROM transcript t3 WHERE t3.user_id = ?)");
      params.add(session.getUserId());
    }
    if (activeOnly) {
      sql.append(" AND c.deleted_on IS NULL");
    }
    sql.append(" ORDER BY s.start_date");
    // Indexes 1 to 12 follow the select list. getInt returns 0 for a null capacity, which reads
    // the same as unlimited.
    return QueryRunner.queryForList("CourseEventDao.findCourseEvents", connection, sql.toString(), rs -> {
      CourseEventRecord r = new CourseEventRecord();
      r.courseEventId = rs.getString(1);
      r.learningId = rs.getString(2);
      r.catalogId = rs.getString(3);
      r.title = rs.getString(4);
      r.learningType = Feature.fromCode(rs.getString(5));
      r.location = rs.getString(6);
      r.startDate = rs.getTimestamp(7);
      r.endDate = rs.getTimestamp(8);
      r.enrollStartDate = rs.getTimestamp(9);
      r.enrollEndDate = rs.getTimestamp(10);
      r.seatsLimit = rs.getInt(11);
      r.registeredUsers = rs.getInt(12);
      return r;
    }, params);
  }

  /**
   * Whitespace-only text counts as blank.
   */
  private static boolean notBlank(String s) {
    return s != null && !s.trim().isEmpty();
  }
}
