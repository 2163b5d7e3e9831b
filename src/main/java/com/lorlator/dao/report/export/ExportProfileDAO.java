/*
 * Looks up a report export profile by its name and builds a ReportDefinition from the row.
 */
package com.lorlator.dao.report.export;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.report.export.ReportDefinition;

import java.sql.Connection;

/** Data access for report export profiles. */
public class ExportProfileDAO {
  private final Connection connection;

  public ExportProfileDAO(Connection connection) {
    this.connection = connection;
  }

  /** The profile with the name, or null. */
  public ReportDefinition findByName(String name) {
    // The four selected columns go to the ReportDefinition constructor by position: id, name,
    // report code, format.
    return QueryRunner.queryForObject("ExportProfileDAO.findByName", connection,
        "SELECT profile_id, name, report_code, format FROM export_profile WHERE name = ?",
        rs -> new ReportDefinition(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)),
        new StringParam(name));
  }
}
