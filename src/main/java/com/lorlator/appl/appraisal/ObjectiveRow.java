package com.lorlator.appl.appraisal;

import java.sql.Timestamp;

/**
 * One cell of the future objectives table of an appraisal section: the objective (first column
 * only), how it is measured, its details and target date, at its row and column.
 */
public class ObjectiveRow {
	public final String id;
	public final String appraisalId;
	public final String sectionKey;
	public final String objective;
	public final String how;
	public final String details;
	public final Timestamp targetDate;
	/**
	 * Row and column place the cell in the table; only the cell of the first column carries the
	 * objective.
	 */
	public final int rowIndex;
	public final int columnIndex;

	public ObjectiveRow(String id, String appraisalId, String sectionKey, String objective, String how, String details,
			Timestamp targetDate, int rowIndex, int columnIndex) {
		this.id = id;
		this.appraisalId = appraisalId;
		this.sectionKey = sectionKey;
		this.objective = objective;
		this.how = how;
		this.details = details;
		this.targetDate = targetDate;
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
	}
}
