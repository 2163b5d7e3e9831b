package com.lorlator.appl.course;

/**
 * A scheduled course whose sessions are edited together, with the feature flags of the course.
 */
public class SessionCourse extends ScheduledCourse {
	/**
	 * The feature flags as one int, stored and returned as given.
	 */
	private int flags;

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
