package com.lorlator.appl.report.wizard;

/**
 * A column as it appears in the report: the column with the aggregate function applied to it.
 */
public class ReportColumnInstance {

	/**
	 * The column the instance shows; SQLGenerator reads its table alias and name to build the
	 * expression.
	 */
	private final ReportColumn column;
	/**
	 * Null means the plain column. Otherwise an aggregate name such as SUM, or two words such as
	 * COUNT DISTINCT.
	 */
	private final String function;
	private final boolean percentage;

	public ReportColumnInstance(ReportColumn column, String function, boolean percentage) {
		this.column = column;
		this.function = function;
		this.percentage = percentage;
	}

	public ReportColumn getColumn() {
		return column;
	}

	public String getFunction() {
		return function;
	}

	public boolean isPercentage() {
		return percentage;
	}
}
