package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.CourseSession;

/**
 * A course held in scheduled sessions.
 */
public class ScheduledCourse extends Course {
	private boolean openToAll;

	/** The session of the given id, or null. */
	public CourseSession getSession(String sessionId) {
		// A null id gives null without consulting the session map.
		return sessionId != null ? getSessions().get(sessionId) : null;
	}

	/**
	 * Wraps getSession, so an unknown or null id gives an absent value.
	 */
	public Optional<CourseSession> findSession(String sessionId) {
		return Optional.fromNullable(getSession(sessionId));
	}

	/** Whether every user may enrol in the sessions, without audience restrictions. */
	public boolean isOpenToAll() {
		return openToAll;
	}
}
