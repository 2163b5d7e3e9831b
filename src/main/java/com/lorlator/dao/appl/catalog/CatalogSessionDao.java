package com.lorlator.dao.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the catalog listings of sessions. */
public class CatalogSessionDao {
  private final Connection connection;

  public CatalogSessionDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the rows of a session of a course; returns the number deleted. */
  public int delete(String courseCode, String sessionCode) {
    // Deletes every row matching both codes; returns 0 when there are none.
    return QueryRunner.update("CatalogSessionDao.delete", connection,
        "DELETE FROM catalog_session WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
