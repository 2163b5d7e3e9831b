package com.lorlator.appl.ah.schedule;

import java.sql.Timestamp;

/**
 * The minutes a resource is held before and after a booking, and the span that results.
 */
public class OffsetWindow {

	private final int before;
	private final int after;
	private final Timestamp start;
	private final Timestamp end;

	/**
	 * Before and after are minutes. Start and end are taken already widened and are not computed
	 * here.
	 */
	public OffsetWindow(int before, int after, Timestamp start, Timestamp end) {
		this.before = before;
		this.after = after;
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
