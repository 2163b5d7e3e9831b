package com.lorlator.appl.ah.schedule;

import com.google.common.collect.Ordering;

import java.util.Date;

/**
 * The start or the end of an event, for sweeping the events of a day in time order.
 */
public class BoundaryPoint {

	/** By time; at the same time ends come before starts, so that touching events share a column. */
	public static final Ordering<BoundaryPoint> ORDERING = new Ordering<BoundaryPoint>() {
		@Override
		public int compare(BoundaryPoint a, BoundaryPoint b) {
			int c = a.getTime().compareTo(b.getTime());
			if (c != 0) {
				return c;
			}
			// Two points of the same type at the same time compare as equal, so their relative
			// order is left to the sort. An END always sorts before a START at the same instant.
			return a.type == b.type ? 0 : (a.type == DASHBOARD.END ? -1 : 1);
		}
	};

	private final ScheduleEvent event;
	private final DASHBOARD type;

	BoundaryPoint(ScheduleEvent event, DASHBOARD type) {
		this.event = event;
		this.type = type;
	}

	public ScheduleEvent getEvent() {
		return event;
	}

	DASHBOARD getType() {
		return type;
	}

	/**
	 * START points use the event's start and END points use its end, so the type fixes which time
	 * orders the point.
	 */
	Date getTime() {
		return type == DASHBOARD.START ? event.getStart() : event.getEnd();
	}
}
