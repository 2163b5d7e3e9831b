/*
 * Looks up and deletes dashboard_report rows by report name, limited to the given user's rows or,
 * with a null user id, covering every user. Both methods append the user_id condition and bind its
 * second parameter under the same null check, so the two must change together; any SQLException is
 * rethrown as IllegalStateException.
 */
package com.lorlator.tx.dashboard;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The reports placed on the dashboards, of one user or (for a null user) of all users.
 */
public class DashboardManager {

  private final Connection connection;

  private final String userId;

  public DashboardManager(Connection connection, String userId) {
    this.connection = connection;
    this.userId = userId;
  }

  public boolean containsReport(String reportName) {
    String sql = "SELECT 1 FROM dashboard_report WHERE report_name = ?" + (userId == null ? "" : " AND user_id = ?");
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      ps.setString(1, reportName);
      if (userId != null) {
        ps.setString(2, userId);
      }
      try (ResultSet rs = ps.executeQuery()) {
        // True if any row matches, including several duplicate rows.
        return rs.next();
      }
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  public void removeReport(String reportName) {
    // With a null user id this removes the report from every user's dashboard.
    String sql = "DELETE FROM dashboard_report WHERE report_name = ?" + (userId == null ? "" : " AND user_id = ?");
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      ps.setString(1, reportName);
      if (userId != null) {
        ps.setString(2, userId);
      }
      ps.executeUpdate();
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
