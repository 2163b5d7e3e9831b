package com.lorlator.dao.statement;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/** Runs a statement with string values for its placeholders. */
public class StatementDao {
  private final Connection connection;

  public StatementDao(Connection connection) {
    this.connection = connection;
  }

  /** Runs the statement with the values in placeholder order; returns the row count. */
  public int executeUpdate(String sql, String[] values) {
    // Every value is bound as a string, one per placeholder in order, so the array length must
    // match the placeholder count.
    StringParam[] params = new StringParam[values.length];
    for (int i = 0; i < values.length; i++) {
      params[i] = new StringParam(values[i]);
    }
    return QueryRunner.update("StatementDao.executeUpdate", connection, sql, params);
  }
}
