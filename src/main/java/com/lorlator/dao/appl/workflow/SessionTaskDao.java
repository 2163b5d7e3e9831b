package com.lorlator.dao.appl.workflow;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the workflow tasks of sessions. */
public class SessionTaskDao {
  private final Connection connection;

  public SessionTaskDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the rows of a session of a course; returns the number deleted. */
  public int delete(String courseCode, String sessionCode) {
    // This removes every task row of the session and returns 0 when there is none.
    return QueryRunner.update("SessionTaskDao.delete", connection,
        "DELETE FROM session_task WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
