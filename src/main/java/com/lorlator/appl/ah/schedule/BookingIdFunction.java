/*
 * Guava function that maps each TrainingBooking to the value its getSessionId() returns.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;

/**
 * The module session of a booking.
 */
class BookingIdFunction implements Function<TrainingBooking, String> {

	private final ScheduleBuilder owner;

	BookingIdFunction(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public String apply(TrainingBooking booking) {
		return booking.getSessionId();
	}
}
