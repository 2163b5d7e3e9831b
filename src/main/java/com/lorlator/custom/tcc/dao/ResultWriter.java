package com.lorlator.custom.tcc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Writes a result of the weekly rollover: a course with a major and degree it counts for. */
public class ResultWriter {
  private final Connection connection;

  public ResultWriter(Connection connection) {
    this.connection = connection;
  }

  public void write(String code, String major, String degree, boolean defaultMajor) throws SQLException {
    // Each call inserts one row and removes none, so the course's old results are deleted first
    // with WeekDataCleaner.cleanRecord.
    try (PreparedStatement ps = connection.prepareStatement(
        "INSERT INTO tcc_week_result (code, major, degree, default_major) VALUES (?, ?, ?, ?)")) {
      ps.setString(1, code);
      ps.setString(2, major);
      ps.setString(3, degree);
      ps.setBoolean(4, defaultMajor);
      ps.executeUpdate();
    }
  }
}
