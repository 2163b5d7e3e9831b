package com.lorlator.appl.ah.schedule;

import com.google.common.base.Predicate;

/**
 * Keeps the bookings of module sessions, the ones a session editor may change.
 */
class EditorFilter implements Predicate<TrainingBooking> {

	private final ScheduleBuilder owner;

	EditorFilter(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public boolean apply(TrainingBooking booking) {
		// Null and empty session codes are both dropped.
		return booking.getSessionCode() != null && !booking.getSessionCode().isEmpty();
	}
}
