/*
 * Guava predicate that keeps every schedule event except a TrainingBooking whose status is
 * CANCELLED; events that are not bookings always pass.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Predicate;
import com.lorlator.appl.catalog.EnrollmentStatus;

/**
 * Drops the bookings of cancelled sessions.
 */
class ActiveBookingFilter implements Predicate<ScheduleEvent> {

	private final ScheduleBuilder owner;

	ActiveBookingFilter(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public boolean apply(ScheduleEvent event) {
		return !(event instanceof TrainingBooking) || ((TrainingBooking) event).getStatus() != EnrollmentStatus.CANCELLED;
	}
}
