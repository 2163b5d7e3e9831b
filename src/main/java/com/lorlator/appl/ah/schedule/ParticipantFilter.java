/*
 * Guava predicate over resource-event pairs that keeps an event only when its resource key is in
 * the selected set and its times overlap the date range.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Predicate;
import com.lorlator.util.DateRange;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the events of the selected resources that overlap the range.
 */
class ParticipantFilter implements Predicate<Map.Entry<ResourceKey, ScheduleEvent>> {

	private final ScheduleBuilder owner;
	private final Set<ResourceKey> selected;
	private final DateRange<Calendar> range;

	ParticipantFilter(ScheduleBuilder owner, Set<ResourceKey> selected, DateRange<Calendar> range) {
		this.owner = owner;
		this.selected = selected;
		this.range = range;
	}

	@Override
	public boolean apply(Map.Entry<ResourceKey, ScheduleEvent> entry) {
		ScheduleEvent event = entry.getValue();
		if (!selected.contains(entry.getKey())) {
			return false;
		}
		// Both tests are inclusive and treat a null bound on either side as open: an event ending
		// exactly at the range start still passes, and so does an event with no end.
		boolean endsAfterStart = event.getEnd() == null || range.getStart() == null
				|| event.getEnd().getTime() >= range.getStart().getTimeInMillis();
		boolean startsBeforeEnd = event.getStart() == null || range.getEnd() == null
				|| event.getStart().getTime() <= range.getEnd().getTimeInMillis();
		return endsAfterStart && startsBeforeEnd;
	}
}
