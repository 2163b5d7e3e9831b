package com.lorlator.dao.localized;

import com.google.common.collect.Table;
import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Puts the (row key, column key, count) rows of a count query into a table. */
final class TableResultCallback implements RowHandler {
  private final Table<Integer, String, Integer> table;

  TableResultCallback(QuestionDao dao, Table<Integer, String, Integer> table) {
    this.table = table;
  }

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    // Columns are row key, column key and count. A repeated key pair replaces the earlier count,
    // and a NULL count reads as 0.
    table.put(rs.getInt(1), rs.getString(2), rs.getInt(3));
  }
}
