package com.lorlator.appl.catalog;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * Fetches sessions and enrolments of sessions in batches.
 */
public class BatchFetcher {
  private final Connection connection;
  private final ContextManager contextManager;

  public BatchFetcher(Connection connection) {
    this(connection, null);
  }

  public BatchFetcher(Connection connection, ContextManager contextManager) {
    this.connection = connection;
    this.contextManager = contextManager;
  }
}
