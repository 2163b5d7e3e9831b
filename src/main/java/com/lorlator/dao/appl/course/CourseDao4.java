/*
 * Answers whether any course content permission row covers a path, using one COUNT query in the
 * COUNT connection mode.
 */
package com.lorlator.dao.appl.course;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;

/** Checks the permissions on course content paths. */
public class CourseDao4 {
  private final Connection connection;
  private final ContextManager context;

  public CourseDao4(Connection connection, ContextManager context) {
    this.connection = connection;
    this.context = context;
  }

  /** Whether a course content permission covers the path or a folder above it. */
  public boolean hasPermission(String path) {
    // The path is bound three times. A row matches when its path is a prefix that ends at a folder
    // boundary: "a/b" covers "a/b" and "a/b/c" but not "a/bc", while "a/" covers "a/bc".
    Integer count = QueryRunner.queryForObject("CourseDao4.hasPermission", connection,
        "SELECT COUNT(*) FROM course_content_permission WHERE LEFT(?, CHAR_LENGTH(path)) = path"
            + " AND (CHAR_LENGTH(?) = CHAR_LENGTH(path) OR RIGHT(path, 1) = '/'"
            + " OR SUBSTRING(?, CHAR_LENGTH(path) + 1, 1) = '/')", ConnectionMode.COUNT,
        new StringParam(path), new StringParam(path), new StringParam(path));
    // A null count counts as no permission.
    return count != null && count.intValue() > 0;
  }
}
