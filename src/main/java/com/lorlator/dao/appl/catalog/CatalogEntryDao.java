package com.lorlator.dao.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Data access for the catalog entries of sessions. */
public class CatalogEntryDao {
  private final Connection connection;

  public CatalogEntryDao(Connection connection) {
    this.connection = connection;
  }

  /** Deletes the rows of a session of a course; returns the number deleted. */
  public int delete(String courseCode, String sessionCode) {
    // Deletes every row matching both codes; returns 0 when there are none.
    return QueryRunner.update("CatalogEntryDao.delete", connection,
        "DELETE FROM catalog_entry_session WHERE course_code = ? AND session_code = ?", new StringParam(courseCode),
        new StringParam(sessionCode));
  }
}
