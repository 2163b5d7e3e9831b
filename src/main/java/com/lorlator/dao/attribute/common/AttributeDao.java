package com.lorlator.dao.attribute.common;

import java.sql.Connection;

/** Data access for the attribute references of organizations. An organization request resolves the ids it was sent against it. */
public class AttributeDao {
  /**
   * The class keeps only the connection it was built with.
   */
  private final Connection connection;

  public AttributeDao(Connection connection) {
    this.connection = connection;
  }
}
