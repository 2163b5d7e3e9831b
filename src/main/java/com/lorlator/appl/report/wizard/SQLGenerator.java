/*
 * Builds the SELECT text of a wizard report and the list of values bound to its placeholders.
 * generate walks the column instances, tables, criteria and sort columns. getParameters walks the
 * criteria again with the same operator rule, so the two must change together to keep each ?
 * matched to its value. Tables are collected per alias in order of first use, and the first one
 * becomes the FROM table that all others join onto.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.newreports.ReportContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Works out the SQL parts of a wizard report.
 */
public class SQLGenerator {

	/** The tables of the report's columns, sort columns and criteria, in order of first use. */
	public List<ReportTable> getTables(ReportWizardDAO report) {
		// A LinkedHashSet keeps first-use order and, since ReportTable equality is by alias, adds
		// a table shared by several columns only once.
		Set<ReportTable> tables = new LinkedHashSet<>();
		for (ReportColumn c : report.getColumns()) {
			addTable(tables, c);
		}
		for (ReportColumn c : report.getSortColumns()) {
			addTable(tables, c);
		}
		for (ReportCriteriaValue v : report.getCriteriaValues()) {
			addTable(tables, v.getColumn());
		}
		return new ArrayList<>(tables);
	}

	private static void addTable(Set<ReportTable> tables, ReportColumn column) {
		if (column != null && column.getTable() != null) {
			tables.add(column.getTable());
		}
	}

	/**
	 * The only comparisons generate accepts, after it trims and upper-cases the first operator.
	 */
	private static final List<String> COMPARISONS = Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=", "LIKE",
			"NOT LIKE", "IS NULL", "IS NOT NULL");

	/**
	 * The SELECT statement of the report: its column instances, the tables joined as they declare, the
	 * criteria (each value a {@code ?} parameter, bound in the order of {@link #getParameters}), grouping
	 * when a column is aggregated and the sort columns.
	 */
	public String generate(ConnectionHelper2 helper, ReportWizardDAO report, ReportContext context)
			throws ReportWizardException {
		List<ReportColumnInstance> instances = report.getColumnInstances();
		if (instances.isEmpty()) {
			throw new ReportWizardException(ReportWizardError.NO_COLUMN_SELECTED);
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		List<String> groupBy = new ArrayList<>();
		for (int i = 0; i < instances.size(); i++) {
			ReportColumnInstance instance = instances.get(i);
			String expression = columnExpression(instance.getColumn());
			sql.append(i > 0 ? ", " : "").append(applyFunction(instance.getFunction(), expression));
			// Only unaggregated columns enter groupBy; for example, name and SUM(hours) group by
			// name alone.
			if (instance.getFunction() == null) {
				groupBy.add(expression);
			}
		}

		Set<ReportTable> tables = new LinkedHashSet<>(getTables(report));
		// Explicitly joined tables come after the ones the columns need, and addAll skips aliases
		// already present.
		tables.addAll(report.getJoinedTables());
		sql.append(" FROM ");
		boolean first = true;
		for (ReportTable table : tables) {
			String name = table.getTableName() + " " + table.getAlias();
			if (first) {
				sql.append(name);
				first = false;
			} else {
				sql.append(table.optional ? " LEFT OUTER JOIN " : " INNER JOIN ").append(name).append(" ON ")
						.append(joinCondition(table));
			}
		}

		List<ReportCriteriaValue> criteria = report.getCriteriaValues();
		for (int i = 0; i < criteria.size(); i++) {
			ReportCriteriaValue criterion = criteria.get(i);
			String[] operators = criterion.getOperators();
			// The first operator is the comparison, "=" when missing. The second, if it is OR in
			// any case, joins this criterion to the previous one with OR, else with AND. For
			// example, {"like", "or"} on the second criterion appends " OR u.name LIKE ?". No
			// parentheses are added, so SQL gives AND precedence over OR.
			String comparison = operators != null && operators.length > 0 && operators[0] != null
					? operators[0].trim().toUpperCase(Locale.ROOT) : "=";
			if (!COMPARISONS.contains(comparison)) {
				throw new ReportWizardException(ReportWizardError.INVALID_IDENTIFIER);
			}
			if (i == 0) {
				sql.append(" WHERE ");
			} else {
				String connector = operators != null && operators.length > 1 && "OR".equalsIgnoreCase(operators[1]) ? " OR " : " AND ";
				sql.append(connector);
			}
			sql.append(columnExpression(criterion.getColumn())).append(' ').append(comparison);
			// IS NULL and IS NOT NULL take no placeholder, and getParameters skips their values to
			// match.
			if (!comparison.endsWith("NULL")) {
				sql.append(" ?");
			}
		}

		// GROUP BY is added only when an aggregate is present and at least one plain column
		// remains.
		if (report.hasAggregatedColumn() && !groupBy.isEmpty()) {
			sql.append(" GROUP BY ").append(String.join(", ", groupBy));
		}
		List<ReportColumn> sortColumns = report.getSortColumns();
		for (int i = 0; i < sortColumns.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(columnExpression(sortColumns.get(i)));
		}
		return sql.toString();
	}

	/** The values of the criteria that take one, in the order of their parameters in the generated SQL. */
	public List<String> getParameters(ReportWizardDAO report) {
		List<String> values = new ArrayList<>();
		for (ReportCriteriaValue criterion : report.getCriteriaValues()) {
			String[] operators = criterion.getOperators();
			// Same operator choice as generate, so a NULL test adds no value and the list stays
			// aligned with the placeholders.
			String comparison = operators != null && operators.length > 0 && operators[0] != null ? operators[0].trim() : "=";
			if (!comparison.toUpperCase(Locale.ROOT).endsWith("NULL")) {
				values.add(criterion.getValue());
			}
		}
		return values;
	}

	/**
	 * Prefixing the table alias keeps same-named columns of joined tables apart; a column without
	 * a table is used bare.
	 */
	private static String columnExpression(ReportColumn column) {
		return column.getTable() != null ? column.getTable().getAlias() + "." + column.name : column.name;
	}

	/** The aggregate applied to the expression; a function of two words (COUNT DISTINCT) takes the second as modifier. */
	private static String applyFunction(String function, String expression) {
		// For example, "SUM" on u.hours gives SUM(u.hours), and "COUNT DISTINCT" on u.id gives
		// COUNT(DISTINCT u.id).
		if (function == null || function.trim().isEmpty()) {
			return expression;
		}
		String f = function.trim();
		int space = f.indexOf(' ');
		return space < 0 ? f + "(" + expression + ")"
				: f.substring(0, space) + "(" + f.substring(space + 1).trim() + " " + expression + ")";
	}

	/**
	 * Each join map entry compares the same column name on both tables; for example, alias c with
	 * {u=user_id} gives c.user_id = u.user_id. The extra condition is ANDed on, and a table with
	 * neither gets 1 = 1.
	 */
	private static String joinCondition(ReportTable table) {
		List<String> parts = new ArrayList<>();
		if (table.getJoinColumns() != null) {
			for (Map.Entry<String, String> e : table.getJoinColumns().entrySet()) {
				parts.add(table.getAlias() + "." + e.getValue() + " = " + e.getKey() + "." + e.getValue());
			}
		}
		if (table.getJoinCondition() != null && !table.getJoinCondition().trim().isEmpty()) {
			parts.add(table.getJoinCondition());
		}
		return parts.isEmpty() ? "1 = 1" : String.join(" AND ", parts);
	}
}
