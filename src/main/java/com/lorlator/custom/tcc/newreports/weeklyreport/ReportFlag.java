package com.lorlator.custom.tcc.newreports.weeklyreport;

/**
 * The trace flag of the weekly reports: while a flag is set (system property
 * lorlator.tcc.weeklyReport.flag) the report loops stop after their first pass; normally none is.
 */
final class ReportFlag {
	static final String SETTING = "lorlator.tcc.weeklyReport.flag";

	private ReportFlag() {
	}

	/**
	 * Null when the property is not set, which is the normal case.
	 */
	static String value() {
		return System.getProperty(SETTING);
	}
}
