package com.lorlator.dao.appl;

import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.PagedQuery;

import java.sql.Connection;

/** Builds the queries of the objects to reindex when a learning object changes. */
public class IndexQueryDao {
  private final Connection connection;

  public IndexQueryDao(Connection connection) {
    this.connection = connection;
  }

  /** The ids of the application and of the applications under it. */
  public PagedQuery<String> buildQuery(String applicationId) {
    // Only direct children match, through parent_course_id; the id is bound once for each
    // placeholder.
    return new PagedQuery<String>("IndexQueryDao.buildQuery", "application_id", "application",
        "application_id = ? OR parent_course_id = ?", connection, ConnectionMode.STRING, new StringParam(applicationId),
        new StringParam(applicationId));
  }
}
