/*
 * Guava predicate that passes a ScheduleGroup only when its isFlagged() is true, dropping
 * unflagged groups.
 */
package com.lorlator.appl.ah.schedule;

import com.google.common.base.Predicate;

/**
 * Keeps the flagged schedule groups.
 */
class FlaggedPredicate implements Predicate<ScheduleGroup> {

	private final ScheduleBuilder owner;

	FlaggedPredicate(ScheduleBuilder owner) {
		this.owner = owner;
	}

	@Override
	public boolean apply(ScheduleGroup group) {
		return group.isFlagged();
	}
}
