package com.lorlator.appl.ah.schedule;

import java.sql.Timestamp;

/**
 * An event loaded from one of the event sources (holiday, personal event, booking), with its kind.
 */
public class TimedEvent extends ScheduleEvent {

	private final EventSource source;

	public TimedEvent(String id, String title, Timestamp start, Timestamp end, boolean allDay, EventSource source) {
		// Holidays are the only timed events that are not primary; every other source, even null,
		// is primary.
		super(id, title, start, end, allDay, source != EventSource.HOLIDAY_EVENT);
		this.source = source;
	}

	public EventSource getSource() {
		return source;
	}
}
