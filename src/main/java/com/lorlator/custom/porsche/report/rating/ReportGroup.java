/*
 * Holds the rows stored for one report and period. The list is replaced as a whole by setRows and
 * handed out as a read-only view.
 */
package com.lorlator.custom.porsche.report.rating;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The stored rows of a report for a period. */
public class ReportGroup {
	private final String reportCode;
	private final String periodCode;
	private final List<ReportRow> rows = new ArrayList<>();

	public ReportGroup(String reportCode, String periodCode) {
		this.reportCode = reportCode;
		this.periodCode = periodCode;
	}

	public String getReportCode() {
		return reportCode;
	}

	public String getPeriodCode() {
		return periodCode;
	}

	public List<ReportRow> getRows() {
		return Collections.unmodifiableList(rows);
	}

	public void setRows(List<ReportRow> rows) {
		// Clearing before adding makes setRows a replacement, not an append. Later changes to the
		// passed list do not reach the group.
		this.rows.clear();
		this.rows.addAll(rows);
	}
}
