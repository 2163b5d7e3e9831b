package com.lorlator.hierarchy;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Called once for each row of a result set. */
@FunctionalInterface
public interface RowHandler {
  /**
   * Gets the result set itself, so values must be read during the call.
   */
  void processRow(ResultSet rs) throws SQLException;
}
