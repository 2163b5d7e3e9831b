package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the resources booked for sessions. */
public class SessionResourceDao {
  private final Connection connection;

  public SessionResourceDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the rows of a session of a course; returns the number deleted. */
  public int delete(String courseCode, String sessionCode) {
    // Returns the number of rows removed, which is 0 when the session has none.
    return QueryRunner.update("SessionResourceDao.delete", connection,
        "DELETE FROM session_resource WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
