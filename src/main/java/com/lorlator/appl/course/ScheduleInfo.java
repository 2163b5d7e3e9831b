package com.lorlator.appl.course;

import java.sql.Timestamp;

/**
 * The start and end of a scheduled session; either may be unknown.
 */
public class ScheduleInfo {
	private final Timestamp start;
	private final Timestamp end;

	/**
	 * Either timestamp may be null when unknown, and no order between start and end is checked.
	 */
	public ScheduleInfo(Timestamp start, Timestamp end) {
		this.start = start;
		this.end = end;
	}

	public Timestamp getStart() {
		return start;
	}

	public Timestamp getEnd() {
		return end;
	}
}
