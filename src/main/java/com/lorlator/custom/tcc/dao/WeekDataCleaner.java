package com.lorlator.custom.tcc.dao;

import com.lorlator.custom.tcc.model.CourseRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Empties the week tables before a weekly rollover (primary, secondary, tertiary and quaternary
 * data), and the results of a course before they are written again.
 */
public class WeekDataCleaner {
  private final Connection connection;

  public WeekDataCleaner(Connection connection) {
    this.connection = connection;
  }

  /**
   * Deletes every row without a condition, before the week's data is loaded again.
   */
  public void cleanPrimaryTable() throws SQLException {
    execute("DELETE FROM tcc_week_primary");
  }

  public void cleanSecondaryTable() throws SQLException {
    execute("DELETE FROM tcc_week_secondary");
  }

  public void cleanTertiaryTable() throws SQLException {
    execute("DELETE FROM tcc_week_tertiary");
  }

  public void cleanQuaternaryTable() throws SQLException {
    execute("DELETE FROM tcc_week_quaternary");
  }

  /** Deletes the results written for the course of the record. */
  public void cleanRecord(CourseRecord record) throws SQLException {
    // Removes every result of the course, whatever its major or degree.
    try (PreparedStatement ps = connection.prepareStatement("DELETE FROM tcc_week_result WHERE code = ?")) {
      ps.setString(1, record.getCode());
      ps.executeUpdate();
    }
  }

  /**
   * Each statement is closed after it runs; committing is left to the connection.
   */
  private void execute(String sql) throws SQLException {
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      ps.executeUpdate();
    }
  }
}
