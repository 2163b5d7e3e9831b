/*
 * Static pass-throughs that hand a tag, a connection, SQL and parameters to QueryRunner and return
 * its extracted value or string unchanged.
 */
package com.lorlator.db.function;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ResultSetExtractor;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;

/** Calls of database queries that answer one value. */
public final class FunctionCall {
  /**
   * Private, so this holder of static methods is never instantiated.
   */
  private FunctionCall() {
  }

  public static <T> T call(String tag, Connection connection, String sql, ResultSetExtractor<T> result,
      SqlParam... params) {
    return QueryRunner.query(tag, connection, sql, result, params);
  }

  public static String callForString(String tag, Connection connection, String sql, ConnectionMode<?> mode,
      SqlParam... params) {
    return QueryRunner.queryString(tag, connection, sql, mode, params);
  }
}
