package com.lorlator.dao.appl;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the data of the sessions of a course. */
public class SessionDataDao {
  private final Connection connection;

  public SessionDataDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the rows of a session of a course; returns the number deleted. */
  public int delete(String courseCode, String sessionCode) {
    // Returns 0 when the session has no data rows. The course_session row is not touched.
    return QueryRunner.update("SessionDataDao.delete", connection,
        "DELETE FROM session_data WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
