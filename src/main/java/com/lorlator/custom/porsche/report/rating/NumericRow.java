package com.lorlator.custom.porsche.report.rating;

/** A row whose value is a rating that counts with a weight in the averages of its group. */
public class NumericRow extends ReportRow {
	private final int weight;

	/**
	 * Copies the row and keeps any weight as given, zero and negative included.
	 */
	public NumericRow(ReportRow row, int weight) {
		super(row);
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}
}
