package com.lorlator.hierarchy;

import com.lorlator.core.ConnectionPool;

import java.sql.Connection;

/** Hands out connections of the pool to a named user of them, and takes them back. */
public class ConnectionHelper {
  private final ConnectionPool pool;

  public ConnectionHelper(ConnectionPool pool) {
    this.pool = pool;
  }

  /** An open connection in auto-commit mode for the owner (named in errors). */
  public Connection getConnection(Object owner) {
    return pool.acquire(owner);
  }

  public Connection open(Object owner) {
    return getConnection(owner);
  }

  /** Takes the connection back; what it left uncommitted is rolled back. */
  public void releaseConnection(Connection connection) {
    pool.release(connection);
  }

  public void close(Connection connection) {
    releaseConnection(connection);
  }
}
