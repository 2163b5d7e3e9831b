package com.lorlator.persistence.access;

import java.sql.Connection;

/** A report definition stored in the database: inserted, loaded, updated and deleted by its id. */
public interface ReportStorable extends com.lorlator.common.report.ReportStorable {

  /**
   * Every operation works on the caller's connection rather than opening its own.
   */
  void insert(Connection connection);

  void load(Connection connection);

  /** Saves the changes, made by the user. */
  void update(Connection connection, String userId);

  void delete(Connection connection);
}
