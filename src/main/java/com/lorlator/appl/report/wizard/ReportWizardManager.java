/*
 * Caches the wizard's report types, columns and tables in static maps. They are filled on the
 * first lookup from the definition tables, using a connection from ContextManager. Every public
 * lookup calls load first, so callers need no setup. Nothing clears the maps, so later changes to
 * the definition tables are not seen. Tables are read before columns because each column links to
 * its table by alias, and columns before types because each type receives the set of its columns.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.appl.AppException;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

/**
 * The report types, tables and columns the report wizard offers, read once from the wizard's
 * definition tables. The default report type is set by lorlator.reportWizard.defaultType, else the
 * first type.
 */
public final class ReportWizardManager {

	static final String DEFAULT_TYPE = "lorlator.reportWizard.defaultType";

	private static Map<String, ReportType> types;
	private static Map<String, ReportColumn> columns;
	private static Map<String, ReportTable> tables;

	private ReportWizardManager() {
	}

	public static ReportColumn getColumn(String key) {
		load();
		return columns.get(key);
	}

	/** The table with the alias, or null. */
	public static ReportTable findTable(String alias) {
		load();
		return tables.get(alias);
	}

	public static ReportType getReportType(String code) {
		load();
		return types.get(code);
	}

	/**
	 * A configured code that matches no type falls back to the first type by sequence, since the
	 * LinkedHashMap keeps insertion order. With no types at all the result is null.
	 */
	public static ReportType getDefaultReportType(ContextManager manager) {
		load();
		String code = manager == null ? null : manager.getConfiguration().getProperty(DEFAULT_TYPE, null);
		if (code != null && types.containsKey(code)) {
			return types.get(code);
		}
		return types.isEmpty() ? null : types.values().iterator().next();
	}

	/**
	 * types serves as the loaded flag, so it is assigned last, after columns and tables. A failed
	 * read leaves it null, and the next lookup retries. Being synchronized, concurrent first
	 * lookups read the tables only once.
	 */
	private static synchronized void load() {
		if (types != null) {
			return;
		}
		ContextManager cm = ContextManager.getInstance();
		Connection connection = cm.getConnection();
		try {
			Map<String, ReportTable> loadedTables = loadTables(connection);
			Map<String, ReportColumn> cols = new HashMap<>();
			Map<String, Set<ReportColumn>> byType = new HashMap<>();
			try (PreparedStatement ps = connection.prepareStatement("SELECT column_key, report_type, column_name, label,"
					+ " table_alias, is_aggregate, attribute_type, permission_controlled FROM report_wizard_def_column ORDER BY sequence");
					ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String attributeType = rs.getString(7);
					// A column whose table alias has no row in report_wizard_def_table gets a null
					// table, and a null attribute type is passed on as null.
					ReportColumn c = new ReportColumn(rs.getString(1), rs.getString(3), rs.getString(4), loadedTables.get(rs.getString(5)),
							rs.getBoolean(6), new ReportColumn.AttributeInfo(attributeType == null ? null : AttributeType2.valueOf(attributeType),
									rs.getBoolean(8)));
					cols.put(c.getKey(), c);
					// Columns are grouped per type code in sequence order; a type with no columns
					// gets an empty set below.
					byType.computeIfAbsent(rs.getString(2), k -> new LinkedHashSet<>()).add(c);
				}
			}
			Map<String, ReportType> result = new LinkedHashMap<>();
			try (PreparedStatement ps = connection.prepareStatement(
					"SELECT type_code, default_criteria FROM report_wizard_def_type ORDER BY sequence");
					ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String code = rs.getString(1);
					// Type order follows the sequence column, and this order decides which type is
					// the default fallback.
					result.put(code, new ReportType(code, rs.getBoolean(2), byType.getOrDefault(code, new LinkedHashSet<>())));
				}
			}
			columns = cols;
			tables = loadedTables;
			types = result;
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			// The connection goes back to ContextManager whether or not loading succeeded.
			cm.releaseConnection(connection);
		}
	}

	/**
	 * Builds each alias's join map, which maps a joined alias to the shared column name, from
	 * report_wizard_def_join. When one pair appears twice, the later row wins, and a table with no
	 * join rows gets an empty map.
	 */
	private static Map<String, ReportTable> loadTables(Connection connection) throws SQLException {
		Map<String, Map<String, String>> joins = new HashMap<>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT table_alias, joined_alias, column_name FROM report_wizard_def_join");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				joins.computeIfAbsent(rs.getString(1), k -> new HashMap<>()).put(rs.getString(2), rs.getString(3));
			}
		}
		Map<String, ReportTable> tables = new HashMap<>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT table_alias, table_name, join_condition, is_optional FROM report_wizard_def_table");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				String alias = rs.getString(1);
				tables.put(alias, new ReportTable(alias, rs.getString(2), joins.getOrDefault(alias, new HashMap<>()),
						rs.getString(3), rs.getBoolean(4)));
			}
		}
		return tables;
	}
}
