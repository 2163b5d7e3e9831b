/*
 * Value key that identifies a group of report rows by report, period, pool and category, for use
 * in hash maps and sets. Equality and hash code cover the same four fields, so keys built from
 * equal values land in one entry.
 */
package com.lorlator.custom.porsche.report.rating;

import java.util.Objects;

/** What the rows of a report are grouped by: report, period, question pool and category. */
public final class GroupKey {
	private final String reportCode;
	private final String periodCode;
	private final String poolCode;
	private final int category;

	public GroupKey(String reportCode, String periodCode, String poolCode, int category) {
		this.reportCode = reportCode;
		this.periodCode = periodCode;
		this.poolCode = poolCode;
		this.category = category;
	}

	public String getReportCode() {
		return reportCode;
	}

	public String getPeriodCode() {
		return periodCode;
	}

	public String getPoolCode() {
		return poolCode;
	}

	public int getCategory() {
		return category;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroupKey)) {
			return false;
		}
		GroupKey k = (GroupKey) o;
		// Objects.equals lets null codes, such as a row that belongs to no pool, match each other
		// instead of throwing.
		return category == k.category && Objects.equals(reportCode, k.reportCode)
				&& Objects.equals(periodCode, k.periodCode) && Objects.equals(poolCode, k.poolCode);
	}

	@Override
	public int hashCode() {
		return Objects.hash(reportCode, periodCode, poolCode, category);
	}
}
