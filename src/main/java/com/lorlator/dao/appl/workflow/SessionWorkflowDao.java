package com.lorlator.dao.appl.workflow;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the workflows of sessions. */
public class SessionWorkflowDao {
  private final Connection connection;

  public SessionWorkflowDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the rows of a session of a course; returns the number deleted. */
  public int delete(String courseCode, String sessionCode) {
    // This removes every workflow row of the session and returns 0 when there is none.
    return QueryRunner.update("SessionWorkflowDao.delete", connection,
        "DELETE FROM session_workflow WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
