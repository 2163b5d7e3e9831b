package com.lorlator.dao.appl.program;

import java.sql.Connection;

/** Data access for the program metadata of organizations. An organization request resolves the ids it was sent against it. */
public class ProgramDao {
  private final Connection connection;

  /**
   * This class keeps the given connection; it neither opens nor closes it.
   */
  public ProgramDao(Connection connection) {
    this.connection = connection;
  }
}
