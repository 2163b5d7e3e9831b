package com.lorlator.custom.porsche.persistence.report.store;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.custom.porsche.report.rating.CodedRow;
import com.lorlator.custom.porsche.report.rating.NumericRow;
import com.lorlator.custom.porsche.report.rating.ReportRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores rating reports (report, region and period) and their answer rows. Rows of rating questions
 * (type 6) are read back as numeric rows, rows with a label for their response as coded rows.
 */
public class ReportDataStore {
  /**
   * The same type code that ChoiceQuestionItem sets for rating questions.
   */
  private static final int RATING_TYPE = 6;

  private final Connection connection;

  public ReportDataStore(Connection connection) {
    this.connection = connection;
  }

  /** Records the report for the region and period, once. */
  public void storeRecord(String reportCode, String regionCode, String periodCode) {
    // A row that conflicts with an existing one is left unchanged, so repeating the call does not
    // fail.
    execute("INSERT INTO rating_report (report_code, region_code, period_code) VALUES (?, ?, ?) "
        + "ON CONFLICT DO NOTHING", reportCode, regionCode, periodCode);
  }

  /** Saves an answer row in place of the one of the same report, region, period and field. */
  public void saveRow(ReportRow row, ESignature signer) {
    // The row is replaced by deleting the old one, matched on report, region, period and field
    // name, then inserting the new one. Whether the two statements commit together depends on the
    // connection's transaction mode.
    execute("DELETE FROM rating_report_row WHERE report_code = ? AND region_code = ? AND period_code = ? AND name = ?",
        row.getReportCode(), row.getRegionCode(), row.getPeriodCode(), row.getName());
    // signed_by is null when there is no signer.
    execute("INSERT INTO rating_report_row (user_id, report_code, region_code, period_code, pool_code, question_number,"
        + " category, type, value, formatted_response, response, name, signed_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        row.getUserId(), row.getReportCode(), row.getRegionCode(), row.getPeriodCode(), row.getPoolCode(),
        row.getQuestionNumber(), row.getCategory(), row.getType(), row.getValue(), row.getFormattedResponse(),
        row.getResponse(), row.getName(), signer == null ? null : signer.getLastUpdatedByUid());
  }

  /** The rows of the report for the region, in the order saved. */
  public List<ReportRow> findRows(String reportCode, String regionCode) {
    return findRows(" AND region_code = ?", reportCode, regionCode);
  }

  /** The rows of the report for all regions, in the order saved. */
  public List<ReportRow> findRows(String reportCode) {
    return findRows("", reportCode);
  }

  /**
   * condition is appended to the SQL text, so it must hold only placeholders. params fill the
   * report code first, then the condition's placeholders in order.
   */
  private List<ReportRow> findRows(String condition, String... params) {
    List<ReportRow> rows = new ArrayList<>();
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT user_id, report_code, region_code, period_code, pool_code, question_number, category, type, value,"
            + " formatted_response, response, name FROM rating_report_row WHERE report_code = ?" + condition
            + " ORDER BY row_id")) {
      for (int i = 0; i < params.length; i++) {
        ps.setString(i + 1, params[i]);
      }
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          // Numeric columns are read with getInt, so SQL NULL becomes 0.
          ReportRow row = new ReportRow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
              rs.getString(5), rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getString(10),
              rs.getString(11), rs.getString(12));
          // The type is checked first, so a rating row with a formatted response is still read as
          // numeric.
          if (row.getType() == RATING_TYPE) {
            rows.add(new NumericRow(row, 1));
          } else if (row.getFormattedResponse() != null) {
            rows.add(new CodedRow(row));
          } else {
            rows.add(row);
          }
        }
      }
    } catch (SQLException e) {
      // SQL errors are rethrown unchecked, so callers never see SQLException.
      throw new IllegalStateException(e);
    }
    return rows;
  }

  private void execute(String sql, Object... params) {
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        // setObject leaves each value's SQL type to the driver, so ints and strings can share one
        // helper.
        ps.setObject(i + 1, params[i]);
      }
      ps.executeUpdate();
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }
}
