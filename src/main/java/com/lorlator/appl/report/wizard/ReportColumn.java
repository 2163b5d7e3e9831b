/*
 * Describes one column the wizard offers, with its key, database name, label, table, aggregate
 * flag and attribute info. It also stores which columns and sort columns a report uses, in
 * report_wizard_column. Each row holds only the column key, a sort flag and a position, and
 * loading resolves each key back through ReportWizardManager, dropping keys that resolve to
 * nothing. Saving replaces all of a report's rows: it deletes them, then batch-inserts the display
 * columns followed by the sort columns. Equality and hashing use only the key, which lets
 * AggregateItem key its map by column.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.appl.AppException;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A column the report wizard offers: a field of a report table, with its label.
 */
public class ReportColumn {

	/** The dynamic attribute a column shows, if any. */
	public static class AttributeInfo {

		private final AttributeType2 attributeType;
		private final boolean permissionControlled;

		public AttributeInfo(AttributeType2 attributeType, boolean permissionControlled) {
			this.attributeType = attributeType;
			this.permissionControlled = permissionControlled;
		}

		public AttributeType2 getAttributeType() {
			return attributeType;
		}

		public boolean isPermissionControlled() {
			return permissionControlled;
		}
	}

	private final String key;
	/** The name of the database column. */
	public final String name;
	private final String label;
	private final ReportTable table;
	private final boolean aggregate;
	private final AttributeInfo attributeInfo;

	public ReportColumn(String key, String name, String label, ReportTable table, boolean aggregate, AttributeInfo attributeInfo) {
		this.key = key;
		this.name = name;
		this.label = label;
		this.table = table;
		this.aggregate = aggregate;
		// A null argument is replaced by info with no attribute type and no permission control, so
		// getAttributeInfo never returns null.
		this.attributeInfo = attributeInfo != null ? attributeInfo : new AttributeInfo(null, false);
	}

	public String getKey() {
		return key;
	}

	public String getId() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public ReportTable getTable() {
		return table;
	}

	public boolean isAggregate() {
		return aggregate;
	}

	public AttributeInfo getAttributeInfo() {
		return attributeInfo;
	}

	public static List<ReportColumn> loadColumns(Connection connection, String reportName) {
		return load(connection, reportName, false);
	}

	public static List<ReportColumn> loadSortColumns(Connection connection, String reportName) {
		return load(connection, reportName, true);
	}

	/**
	 * The sort flag picks which of the report's two stored lists is read, and ORDER BY sequence
	 * restores the saved order.
	 */
	private static List<ReportColumn> load(Connection connection, String reportName, boolean sort) {
		List<ReportColumn> result = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT column_key FROM report_wizard_column"
				+ " WHERE report_name = ? AND sort_column = ? ORDER BY sequence")) {
			ps.setString(1, reportName);
			ps.setBoolean(2, sort);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					ReportColumn column = ReportWizardManager.getColumn(rs.getString(1));
					if (column != null) {
						result.add(column);
					}
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return result;
	}

	public static void saveColumns(Connection connection, String reportName, List<ReportColumn> columns,
			List<ReportColumn> sortColumns) {
		// Both lists are deleted first, so each save must pass the full set of both; passing an
		// empty sortColumns list removes the saved sort.
		deleteColumns(connection, reportName);
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO report_wizard_column"
				+ " (report_name, column_key, sort_column, sequence) VALUES (?, ?, ?, ?)")) {
			add(ps, reportName, columns, false);
			add(ps, reportName, sortColumns, true);
			ps.executeBatch();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	private static void add(PreparedStatement ps, String reportName, List<ReportColumn> columns, boolean sort) throws SQLException {
		for (int i = 0; i < columns.size(); i++) {
			ps.setString(1, reportName);
			ps.setString(2, columns.get(i).getKey());
			ps.setBoolean(3, sort);
			// The sequence restarts at 0 for each list, and the sort flag keeps the rows apart.
			// For example, columns [a, b] and sort columns [b] give rows (a, false, 0), (b, false,
			// 1) and (b, true, 0).
			ps.setInt(4, i);
			ps.addBatch();
		}
	}

	public static void deleteColumns(Connection connection, String reportName) {
		try (PreparedStatement ps = connection.prepareStatement("DELETE FROM report_wizard_column WHERE report_name = ?")) {
			ps.setString(1, reportName);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Only the key is compared, so two columns with the same key but different labels or
		// tables are equal.
		return o instanceof ReportColumn && Objects.equals(key, ((ReportColumn) o).key);
	}

	@Override
	public int hashCode() {
		// The hash comes from the key alone, matching equals; a null key hashes to 0.
		return Objects.hashCode(key);
	}
}
