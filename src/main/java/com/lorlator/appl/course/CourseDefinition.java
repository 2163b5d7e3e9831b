package com.lorlator.appl.course;

import com.lorlator.appl.AbstractSession;

import java.util.ArrayList;
import java.util.List;

/** The definition of a module being edited: its code and the sessions it holds. */
public class CourseDefinition {
	private final String code;
	private final List<AbstractSession> sessions;

	public CourseDefinition(String code, List<? extends AbstractSession> sessions) {
		this.code = code;
		// Copied, so later changes to the caller's list do not reach the definition. getSessions
		// hands out this copy itself.
		this.sessions = new ArrayList<>(sessions);
	}

	public String getCode() {
		return code;
	}

	public List<AbstractSession> getSessions() {
		return sessions;
	}

	/** Brings the sessions of a definition up to date from the database. */
	public SessionUpdater getSessionUpdater() {
		// A new updater on every call.
		return new SessionUpdater();
	}
}
