package com.lorlator.data.query;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;

import java.sql.Connection;

/** A query for one int, taking one string parameter; 0 when there is no row. */
public final class IntQuery {
  private final String sql;
  private final String value;

  public IntQuery(String sql, String value) {
    this.sql = sql;
    this.value = value;
  }

  public int execute(Connection connection) {
    Integer n = QueryRunner.queryForObject("IntQuery", connection, sql, ConnectionMode.INTEGER, new StringParam(value));
    // A missing row and a null value both read as 0, the same as a real zero.
    return n == null ? 0 : n;
  }
}
