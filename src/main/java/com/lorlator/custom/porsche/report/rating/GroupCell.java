/*
 * Keeps a group's rows with their report and period codes and renders them as one comma-separated
 * line. The rows are copied when the cell is built and are exposed only as a read-only view.
 */
package com.lorlator.custom.porsche.report.rating;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** A cell showing all rows of a group of a report and period: their responses, comma separated. */
public class GroupCell implements ReportCell {
	private final String reportCode;
	private final String periodCode;
	private final List<ReportRow> rows;

	public GroupCell(String reportCode, String periodCode, List<ReportRow> rows) {
		this.reportCode = reportCode;
		this.periodCode = periodCode;
		this.rows = new ArrayList<>(rows);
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

	@Override
	public String getText() {
		// Each row gives its formatted response, else its raw response, in list order: a row
		// formatted "Good" and an unformatted row "7" give "Good, 7". No rows give "".
		return rows.stream().map(r -> r.getFormattedResponse() != null ? r.getFormattedResponse() : r.getResponse())
				.collect(Collectors.joining(", "));
	}
}
