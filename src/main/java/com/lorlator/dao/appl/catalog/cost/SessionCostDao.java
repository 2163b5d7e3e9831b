package com.lorlator.dao.appl.catalog.cost;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the costs of sessions. */
public class SessionCostDao {
  private final Connection connection;

  public SessionCostDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the rows of a session of a course; returns the number deleted. */
  public int delete(String courseCode, String sessionCode) {
    // Deletes every row matching both codes; returns 0 when there are none.
    return QueryRunner.update("SessionCostDao.delete", connection,
        "DELETE FROM session_cost WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
