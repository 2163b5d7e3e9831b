package com.lorlator.hierarchy;

import com.lorlator.core.Configuration;
import com.lorlator.core.ConnectionPool;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Hands out connections of the pool to a named user of them, and takes them back. */
public class ConnectionHelper {
  private final ConnectionPool pool;
  /**
   * Volatile, so a flag set on one thread is seen by the others without locking.
   */
  private volatile boolean errorLogged;

  public ConnectionHelper(ConnectionPool pool) {
    this.pool = pool;
  }

  /** An open connection in auto-commit mode for the owner (named in errors). */
  public Connection getConnection(Object owner) {
    // Every connection taken here must go back through releaseConnection or close.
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

  /** Whether a failure of a transaction has already been logged since the start. */
  public boolean isErrorLogged() {
    return errorLogged;
  }

  public void setErrorLogged(boolean errorLogged) {
    this.errorLogged = errorLogged;
  }

  /** The database settings of the running application, read from its configuration. */
  public DatabaseSettings getDatabaseSettings() {
    // Before the application context exists the settings fall back to defaults, so transcript
    // logging is off.
    ContextManager context = ContextManager.getCreated();
    return new DatabaseSettings(context == null ? null : context.getConfiguration());
  }

  /** Database settings: keys lorlator.db.*. */
  public static final class DatabaseSettings {
    private final Configuration configuration;

    DatabaseSettings(Configuration configuration) {
      this.configuration = configuration;
    }

    /** Whether each transaction run is written to the transcript table (lorlator.db.transcriptLogging). */
    public boolean isTranscriptLoggingEnabled() {
      // Off when the key is unset or there is no configuration.
      return configuration != null && configuration.getBoolean("lorlator.db.transcriptLogging", false);
    }
  }
}
