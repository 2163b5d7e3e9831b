package com.lorlator.custom.porsche.report.rating;

/** A cell showing one coded row: the label of its code, else its response. */
public class DerivedCell implements ReportCell {
	private final ReportRow row;

	public DerivedCell(ReportRow row) {
		this.row = row;
	}

	@Override
	public String getText() {
		// Shows the raw response when the row has no label; both null gives null.
		return row.getFormattedResponse() != null ? row.getFormattedResponse() : row.getResponse();
	}
}
