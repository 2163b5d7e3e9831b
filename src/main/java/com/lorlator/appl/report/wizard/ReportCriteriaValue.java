/*
 * Holds one saved criterion of a named wizard report and reads, writes and deletes the criteria in
 * report_wizard_criteria. load returns the rows in their stored sequence and resolves each column
 * key through ReportWizardManager. save first deletes the report's rows, then inserts the list
 * with each item's index as its sequence, so load gives back the list in the same order. The
 * operators are stored as one comma-joined string and split again on load.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.appl.AppException;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A criterion of a wizard report: a column, the operators, and the value with its label.
 */
public class ReportCriteriaValue {

	private final ReportColumn column;
	private final String[] operators;
	private final String value;
	private final String label;

	public ReportCriteriaValue(ReportColumn column, String[] operators, String value, String label) {
		this.column = column;
		this.operators = operators;
		this.value = value;
		this.label = label;
	}

	public ReportColumn getColumn() {
		return column;
	}

	/** The field the criterion tests. */
	public ReportColumn getField() {
		return column;
	}

	public String[] getOperators() {
		return operators;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Rows whose column key the wizard definition doesn't know are dropped. A null operators
	 * column gives an empty array rather than null; for example "LIKE,OR" gives {"LIKE", "OR"}.
	 */
	public static List<ReportCriteriaValue> load(Connection connection, String reportName, ContextManager manager, String userId) {
		List<ReportCriteriaValue> result = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT column_key, operators, criteria_value, label"
				+ " FROM report_wizard_criteria WHERE report_name = ? ORDER BY sequence")) {
			ps.setString(1, reportName);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ReportColumn column = ReportWizardManager.getColumn(rs.getString(1));
					if (column != null) {
						String ops = rs.getString(2);
						result.add(new ReportCriteriaValue(column, ops == null ? new String[0] : ops.split(","), rs.getString(3),
								rs.getString(4)));
					}
				}
			}
		} catch (SQLException e) {
			// SQL failures surface as the unchecked AppException.
			throw new AppException(e);
		}
		return result;
	}

	public static void save(Connection connection, String reportName, List<ReportCriteriaValue> values) {
		// The delete and the batch insert are separate statements, so they are atomic only inside
		// a transaction the caller holds on the connection.
		delete(connection, reportName);
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO report_wizard_criteria (report_name, column_key,"
				+ " operators, criteria_value, label, sequence) VALUES (?, ?, ?, ?, ?, ?)")) {
			for (int i = 0; i < values.size(); i++) {
				ReportCriteriaValue v = values.get(i);
				ps.setString(1, reportName);
				ps.setString(2, v.column.getKey());
				ps.setString(3, v.operators == null ? null : String.join(",", v.operators));
				ps.setString(4, v.value);
				ps.setString(5, v.label);
				// The list index becomes the sequence, which is what load orders by.
				ps.setInt(6, i);
				ps.addBatch();
			}
			ps.executeBatch();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	public static void delete(Connection connection, String reportName) {
		try (PreparedStatement ps = connection.prepareStatement("DELETE FROM report_wizard_criteria WHERE report_name = ?")) {
			ps.setString(1, reportName);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality covers the column, the operators and the value, but not the label. hashCode
		// uses only the column and the value, a subset of these, so equal criteria hash alike.
		if (!(o instanceof ReportCriteriaValue)) {
			return false;
		}
		ReportCriteriaValue v = (ReportCriteriaValue) o;
		return Objects.equals(column, v.column) && Arrays.equals(operators, v.operators) && Objects.equals(value, v.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(column, value);
	}
}
