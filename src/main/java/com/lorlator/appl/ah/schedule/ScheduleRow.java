/*
 * Holds one day of a resource's schedule: a date string, the events list as passed in, and column
 * and reserved totals that are fixed at construction; ScheduleViewFunction writes each of these
 * out as one day object.
 */
package com.lorlator.appl.ah.schedule;

import java.util.List;

/**
 * The events of one day of a resource, laid out in columns.
 */
public class ScheduleRow {

	private final String date;
	private final List<ScheduleEvent> events;
	private final int totalColumns;
	private final int totalReserved;

	public ScheduleRow(String date, List<ScheduleEvent> events, int totalColumns, int totalReserved) {
		this.date = date;
		this.events = events;
		this.totalColumns = totalColumns;
		this.totalReserved = totalReserved;
	}

	public String getDate() {
		return date;
	}

	public List<ScheduleEvent> getEvents() {
		return events;
	}

	public int getTotalColumns() {
		return totalColumns;
	}

	public int getTotalReserved() {
		return totalReserved;
	}
}
