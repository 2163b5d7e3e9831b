package com.lorlator.sql;

import com.lorlator.hierarchy.ConnectionHelper2;

import java.sql.Connection;

/** The SQL forms of the database a connection leads to. */
public final class SqlDialect {
  private final ConnectionHelper2 helper;

  private SqlDialect(ConnectionHelper2 helper) {
    this.helper = helper;
  }

  public static SqlDialect forConnection(Connection connection) {
    // A new dialect on every call; the private constructor makes this the only way in.
    return new SqlDialect(ConnectionHelper2.of(connection));
  }
}
