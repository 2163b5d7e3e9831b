/*
 * Schedule event that always passes true as the all-day flag and also carries a course code,
 * session code, location, owner and note, which it only stores and returns.
 */
package com.lorlator.appl.ah.schedule;

import java.sql.Timestamp;

/**
 * An empty event that keeps a facility's row on the schedule when nothing is booked on it.
 */
public class PlaceholderEvent extends ScheduleEvent {

	private final String code;
	private final String sessionCode;
	private final String location;
	private final String owner;
	private final String note;

	public PlaceholderEvent(String id, String title, String code, String sessionCode, String location, String owner,
			String note, Timestamp start, Timestamp end, boolean primary) {
		// The fifth argument sets the all-day flag, so every placeholder is laid out as an all-day
		// event whatever its start and end.
		super(id, title, start, end, true, primary);
		this.code = code;
		this.sessionCode = sessionCode;
		this.location = location;
		this.owner = owner;
		this.note = note;
	}

	public String getCode() {
		return code;
	}

	public String getSessionCode() {
		return sessionCode;
	}

	public String getLocation() {
		return location;
	}

	public String getOwner() {
		return owner;
	}

	public String getNote() {
		return note;
	}
}
