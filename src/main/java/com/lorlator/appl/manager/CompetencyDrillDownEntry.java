package com.lorlator.appl.manager;

/** The drill-down of one competency of a job profile, as the job profile's details show it. */
public class CompetencyDrillDownEntry {
	/**
	 * Wraps the data without copying it, so changes made through getData show wherever the data is
	 * held.
	 */
	private final CompetencyDrillDownData data;

	public CompetencyDrillDownEntry(CompetencyDrillDownData data) {
		this.data = data;
	}

	public CompetencyDrillDownData getData() {
		return data;
	}
}
