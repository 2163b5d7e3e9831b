package com.lorlator.hierarchy;

import com.lorlator.core.ConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

/**
 * Runs connection tasks: on the connection given, or on one taken from the pool for the task, in
 * a transaction that is committed when the task ends normally and rolled back when it fails.
 */
public class TaskRunner {
  private final ConnectionPool pool;

  public TaskRunner(ConnectionPool pool) {
    this.pool = pool;
  }

  /** Runs the task; its failure is thrown as the cause of an ExecutionException. */
  public <T> T execute(ConnectionTask<T> task, Optional<Connection> connection) throws ExecutionException {
    // On a given connection nothing is committed or rolled back here; the caller owns that
    // transaction.
    if (connection.isPresent()) {
      try {
        return task.perform(connection.get());
      } catch (Exception e) {
        throw new ExecutionException(e);
      }
    }
    Connection c = pool.acquire(task);
    try {
      boolean autoCommit = c.getAutoCommit();
      // The task's statements form one transaction; a failing commit is caught below and rolled
      // back too.
      c.setAutoCommit(false);
      try {
        T result = task.perform(c);
        c.commit();
        return result;
      } catch (Exception e) {
        c.rollback();
        throw new ExecutionException(e);
      } finally {
        // The previous auto-commit mode is restored before the connection goes back to the pool.
        c.setAutoCommit(autoCommit);
      }
    } catch (SQLException e) {
      // Failures of getAutoCommit, setAutoCommit or rollback are wrapped as well.
      throw new ExecutionException(e);
    } finally {
      pool.release(c);
    }
  }

  public <T> T run(ConnectionTask<T> task, Optional<Connection> connection) throws ExecutionException {
    return execute(task, connection);
  }

  /** Runs the task on a connection of its own. */
  public <T> T run(ConnectionTask<T> task) throws ExecutionException {
    return execute(task, Optional.empty());
  }
}
