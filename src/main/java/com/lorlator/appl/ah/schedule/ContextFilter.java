package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;

/**
 * The course code of a booking, by which the catalog checks access to it.
 */
class ContextFilter implements Function<TrainingBooking, String> {

	private final ScheduleBuilder owner;

	ContextFilter(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public String apply(TrainingBooking booking) {
		// Returns the course code as it is, including null.
		return booking.getCode();
	}
}
