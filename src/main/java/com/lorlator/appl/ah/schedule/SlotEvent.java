package com.lorlator.appl.ah.schedule;

import java.sql.Timestamp;

/**
 * A free time slot of an instructor's schedule, generated for the days a search asks for.
 */
public class SlotEvent extends ScheduleEvent {

	private final String kind;
	private final boolean available;

	/**
	 * The order differs from the super constructor: primary comes before allDay here, and start
	 * and end follow them. Pass arguments by this signature.
	 */
	public SlotEvent(String id, String title, String kind, boolean primary, boolean allDay, Timestamp start, Timestamp end,
			boolean available) {
		super(id, title, start, end, allDay, primary);
		this.kind = kind;
		this.available = available;
	}

	public String getKind() {
		return kind;
	}

	public boolean isAvailable() {
		return available;
	}
}
