package com.lorlator.appl.ah.schedule;

import com.google.common.base.Predicate;
import com.lorlator.appl.assessment.CourseEntry;

import java.util.Map;

/**
 * Drops the bookings of the courses the session rules name: they are rebuilt from the rules.
 */
class RuleFilter implements Predicate<ScheduleEvent> {

	private final ScheduleBuilder owner;
	private final Map<String, CourseEntry> rules;

	RuleFilter(ScheduleBuilder owner, Map<String, CourseEntry> rules) {
		this.owner = owner;
		this.rules = rules;
	}

	@Override
	public boolean apply(ScheduleEvent event) {
		// Events that are not bookings always pass. A booking is dropped when its course code is a
		// key of the rules.
		return !(event instanceof TrainingBooking && rules.containsKey(((TrainingBooking) event).getCode()));
	}
}
