/*
 * Guava predicate that keeps events whose end is set and not before their start; a missing start
 * passes, a missing end fails.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Predicate;

/**
 * Keeps the events that have an end.
 */
class NonEmptyFilter implements Predicate<ScheduleEvent> {

	private final ScheduleBuilder owner;

	NonEmptyFilter(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public boolean apply(ScheduleEvent event) {
		return event.getEnd() != null && (event.getStart() == null || !event.getEnd().before(event.getStart()));
	}
}
