package com.lorlator.appl.as.review;

import com.google.common.base.Predicate;

/**
 * Keeps the participants of a review that have not finished.
 */
public class ActiveFilter implements Predicate<ReviewerEntry> {

	private final Assessment owner;

	public ActiveFilter(Assessment owner) {
		this.owner = owner;
	}

	@Override
	public boolean apply(ReviewerEntry entry) {
		// Null entries and finished participants are dropped; every other state, not started
		// included, is kept.
		return entry != null && entry.getStatus() != ParticipantState.FINISHED;
	}
}
