package com.lorlator.dao.appl.external;

import java.sql.Connection;

/** Data access for the external access and visibility settings of organizations. An organization request resolves the ids it was sent against it. */
public class ExternalDao {
  private final Connection connection;

  /**
   * Keeps the caller's connection and never opens or closes one.
   */
  public ExternalDao(Connection connection) {
    this.connection = connection;
  }
}
