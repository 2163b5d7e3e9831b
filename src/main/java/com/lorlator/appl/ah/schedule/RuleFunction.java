package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;
import com.lorlator.appl.assessment.CourseEntry;

import java.util.Map;

/**
 * Marks the bookings of the courses the session rules name as primary.
 */
class RuleFunction implements Function<TrainingBooking, TrainingBooking> {

	private final ScheduleBuilder owner;
	private final Map<String, CourseEntry> rules;

	RuleFunction(ScheduleBuilder owner, Map<String, CourseEntry> rules) {
		this.owner = owner;
		this.rules = rules;
	}

	@Override
	public TrainingBooking apply(TrainingBooking booking) {
		// Changes and returns the same booking. A booking outside the rules is set to non-primary,
		// overwriting any earlier flag.
		booking.setPrimary(rules.containsKey(booking.getCode()));
		return booking;
	}
}
