package com.lorlator.appl.ah.schedule;

import org.joda.time.DateTime;

/**
 * The start and end of an event in the time zone of the schedule.
 */
public class TimeRange {

	/**
	 * Start and end can be replaced after construction, and nothing checks that start comes before
	 * end.
	 */
	private DateTime start;
	private DateTime end;

	public TimeRange(DateTime start, DateTime end) {
		this.start = start;
		this.end = end;
	}

	public DateTime getStart() {
		return start;
	}

	public void setStart(DateTime start) {
		this.start = start;
	}

	public DateTime getEnd() {
		return end;
	}

	public void setEnd(DateTime end) {
		this.end = end;
	}
}
