/*
 * Holds and stores the aggregate flags that a wizard report sets on one column, one row per column
 * in report_wizard_aggregate, keyed by report name. load reads a report's rows into a map keyed by
 * column. save replaces a report's rows by deleting them and then batch-inserting the given items.
 * applyGrouping derives the group-by flag from the function flags.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.appl.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The aggregate functions a wizard report applies to one of its columns.
 */
public class AggregateItem {

	private final String reportName;
	private final ReportColumn column;
	/**
	 * The flags are set only by load, and applyGrouping sets groupBy; an item built with the
	 * constructor starts with every flag false.
	 */
	private boolean count;
	private boolean countDistinct;
	private boolean min;
	private boolean max;
	private boolean sum;
	private boolean percentage;
	private boolean groupBy;

	public AggregateItem(String reportName, ReportColumn column) {
		this.reportName = reportName;
		this.column = column;
	}

	public ReportColumn getColumn() {
		return column;
	}

	public boolean isCount() {
		return count;
	}

	public boolean isCountDistinct() {
		return countDistinct;
	}

	public boolean isMin() {
		return min;
	}

	public boolean isMax() {
		return max;
	}

	public boolean isSum() {
		return sum;
	}

	public boolean isPercentage() {
		return percentage;
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	/** The number of aggregate functions applied. */
	public int getFunctionCount() {
		int n = 0;
		// percentage and groupBy are not counted. For example, count and sum set gives 2, and
		// percentage alone gives 0.
		for (boolean f : new boolean[] {count, countDistinct, min, max, sum}) {
			if (f) {
				n++;
			}
		}
		return n;
	}

	/** Groups by the column when no aggregate function is applied to it. */
	public void applyGrouping() {
		// This overwrites any loaded value. With only percentage set the count is 0, so groupBy
		// becomes true; with count set, groupBy becomes false.
		groupBy = getFunctionCount() == 0;
	}

	public static Map<ReportColumn, AggregateItem> load(Connection connection, String reportName) {
		Map<ReportColumn, AggregateItem> result = new HashMap<>();
		try (PreparedStatement ps = connection.prepareStatement("SELECT column_key, is_count, is_count_distinct, is_min,"
				+ " is_max, is_sum, is_percentage, is_group_by FROM report_wizard_aggregate WHERE report_name = ?")) {
			ps.setString(1, reportName);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// Rows whose key resolves to no column are skipped, so they never appear in
					// the result map.
					ReportColumn column = ReportWizardManager.getColumn(rs.getString(1));
					if (column == null) {
						continue;
					}
					AggregateItem item = new AggregateItem(reportName, column);
					item.count = rs.getBoolean(2);
					item.countDistinct = rs.getBoolean(3);
					item.min = rs.getBoolean(4);
					item.max = rs.getBoolean(5);
					item.sum = rs.getBoolean(6);
					item.percentage = rs.getBoolean(7);
					item.groupBy = rs.getBoolean(8);
					// ReportColumn equality uses only the key, so a later row with the same column
					// key replaces the earlier item.
					result.put(column, item);
				}
			}
		} catch (SQLException e) {
			throw new AppException(e);
		}
		return result;
	}

	public static void save(Connection connection, String reportName, Collection<AggregateItem> items) {
		// The delete runs first so the report ends up with exactly the given items. It is a
		// separate statement, so whether a failed insert leaves the rows deleted depends on the
		// connection's transaction handling.
		delete(connection, reportName);
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO report_wizard_aggregate (report_name, column_key,"
				+ " is_count, is_count_distinct, is_min, is_max, is_sum, is_percentage, is_group_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			for (AggregateItem item : items) {
				ps.setString(1, reportName);
				// The column key is stored, not the database column name, so load can resolve it
				// back through ReportWizardManager.getColumn.
				ps.setString(2, item.column.getKey());
				ps.setBoolean(3, item.count);
				ps.setBoolean(4, item.countDistinct);
				ps.setBoolean(5, item.min);
				ps.setBoolean(6, item.max);
				ps.setBoolean(7, item.sum);
				ps.setBoolean(8, item.percentage);
				ps.setBoolean(9, item.groupBy);
				ps.addBatch();
			}
			// All inserts go out as one batch; an empty collection still leaves the report with no
			// aggregate rows.
			ps.executeBatch();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}

	public static void delete(Connection connection, String reportName) {
		try (PreparedStatement ps = connection.prepareStatement("DELETE FROM report_wizard_aggregate WHERE report_name = ?")) {
			ps.setString(1, reportName);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(e);
		}
	}
}
