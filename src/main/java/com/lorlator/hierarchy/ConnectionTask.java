package com.lorlator.hierarchy;

import java.sql.Connection;

/** Work done with a database connection, run by a TaskRunner. */
@FunctionalInterface
public interface ConnectionTask<T> {
  /**
   * Declares Exception, so the work can throw checked database or I/O failures without wrapping
   * them.
   */
  T perform(Connection connection) throws Exception;
}
