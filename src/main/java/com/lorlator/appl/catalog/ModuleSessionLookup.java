package com.lorlator.appl.catalog;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * Looks up the sessions of modules.
 */
public class ModuleSessionLookup {
  private final Connection connection;
  private final ContextManager contextManager;

  public ModuleSessionLookup(Connection connection) {
    this(connection, null);
  }

  public ModuleSessionLookup(Connection connection, ContextManager contextManager) {
    this.connection = connection;
    this.contextManager = contextManager;
  }
}
