package com.lorlator.custom.porsche.report.rating;

/** What a report shows for a group of rows. */
public interface ReportCell {

	/** The text of the cell. */
	String getText();
}
