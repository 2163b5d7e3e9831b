package com.lorlator.appl.report.wizard;

import java.util.Set;

/**
 * A kind of wizard report with the columns it offers.
 */
public class ReportType {

	private final String code;
	private final boolean defaultCriteriaRequired;
	/**
	 * In definition sequence order as loaded. The set is empty, never null, when the type has no
	 * columns.
	 */
	private final Set<ReportColumn> columns;

	public ReportType(String code, boolean defaultCriteriaRequired, Set<ReportColumn> columns) {
		this.code = code;
		this.defaultCriteriaRequired = defaultCriteriaRequired;
		this.columns = columns;
	}

	public String getCode() {
		return code;
	}

	/** Whether reports of the type get the default criteria (e.g. the owner) added. */
	public boolean requiresDefaultCriteria() {
		return defaultCriteriaRequired;
	}

	/** Whether the report lists users (their visibility applies) rather than course participants. */
	public boolean isUserReport() {
		// Matches the code USER, ignoring case; every other code counts as a participant report.
		return "USER".equalsIgnoreCase(code);
	}

	public Set<ReportColumn> getColumns() {
		return columns;
	}
}
