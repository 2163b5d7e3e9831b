package com.lorlator.appl.report.wizard;

import java.util.Map;
import java.util.Objects;

/**
 * A database table the report wizard can join: its alias, the join columns by the alias of the table
 * it joins to, and an extra join condition.
 */
public class ReportTable {

	private final String alias;
	private final String tableName;
	/**
	 * The key is the alias of the table joined to and the value is the column both share. For
	 * example {u: user_id} gives alias.user_id = u.user_id.
	 */
	private final Map<String, String> joinColumns;
	private final String joinCondition;
	/** Optional tables are joined with an outer join. */
	public final boolean optional;

	public ReportTable(String alias, String tableName, Map<String, String> joinColumns, String joinCondition, boolean optional) {
		this.alias = alias;
		this.tableName = tableName;
		this.joinColumns = joinColumns;
		this.joinCondition = joinCondition;
		this.optional = optional;
	}

	public String getAlias() {
		return alias;
	}

	public String getTableName() {
		return tableName;
	}

	public Map<String, String> getJoinColumns() {
		return joinColumns;
	}

	public String getJoinCondition() {
		return joinCondition;
	}

	/**
	 * Equality by alias only, so a set keeps one table per alias, whatever its name or joins.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof ReportTable && Objects.equals(alias, ((ReportTable) o).alias);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(alias);
	}
}
