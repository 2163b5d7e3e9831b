package com.lorlator.dao.appl.catalog;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.catalog.ObjectiveRow;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/** Looks up the catalog row (id, code, title and description) of a module. */
public class ObjectiveRowDao {
  private final Connection connection;

  public ObjectiveRowDao(Connection connection) {
    this.connection = connection;
  }

  /** The row of the module, or null. */
  public ObjectiveRow find(String moduleId) {
    // The module id is looked up as course_id in the course table.
    List<ObjectiveRow> list = QueryRunner.queryForList("ObjectiveRowDao.find", connection,
        "SELECT course_id, code, title, description FROM course WHERE course_id = ?",
        rs -> new ObjectiveRow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)),
        Arrays.asList(moduleId));
    // Only the first row is used; none gives null.
    return list.isEmpty() ? null : list.get(0);
  }
}
