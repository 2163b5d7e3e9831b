package com.lorlator.sql;

import com.google.common.base.Optional;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;

/** A query read for its first row. */
public final class SingleRowQuery {
  private final String tag;
  private final String sql;
  private final SqlParam[] params;

  public SingleRowQuery(String tag, String sql, SqlParam... params) {
    this.tag = tag;
    this.sql = sql;
    // The array is kept as given, not copied, so changing it afterwards changes the parameters of
    // later runs.
    this.params = params;
  }

  /** The first row mapped; absent when there is none. */
  public <T> Optional<T> findFirst(Connection connection, RowMapper<T> mapper) {
    return Optional.fromNullable(QueryRunner.queryForObject(tag, connection, sql, mapper, params));
  }
}
