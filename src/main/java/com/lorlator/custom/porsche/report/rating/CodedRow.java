package com.lorlator.custom.porsche.report.rating;

/** A row whose response is a code of a lookup list; its formatted response is the code's label. */
public class CodedRow extends ReportRow {

	/**
	 * Copies every field of the row, including its formatted response, which holds the code's
	 * label.
	 */
	public CodedRow(ReportRow row) {
		super(row);
	}
}
