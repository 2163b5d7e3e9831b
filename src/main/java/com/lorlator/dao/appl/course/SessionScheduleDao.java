package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the schedules of sessions. */
public final class SessionScheduleDao {

  /**
   * Holds static methods only and is never instantiated.
   */
  private SessionScheduleDao() {
  }

  /** Deletes the schedule of a session of a course; returns the number of rows deleted. */
  public static int delete(Connection connection, String courseCode, String sessionCode) {
    // Both codes must match, so only that one session's schedule goes; returns 0 when it has none.
    return QueryRunner.update("SessionScheduleDao.delete", connection,
        "DELETE FROM session_schedule WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
