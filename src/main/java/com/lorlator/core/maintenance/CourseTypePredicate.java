package com.lorlator.core.maintenance;

import com.google.common.base.Predicate;

/** Accepts the transcript entries of the item that name the course type they were taken as. */
class CourseTypePredicate implements Predicate<TranscriptEntry> {

	private final TrainingStatusResolver resolver;
	private final String itemId;

	CourseTypePredicate(final TrainingStatusResolver resolver, final String itemId) {
		this.resolver = resolver;
		this.itemId = itemId;
	}

	/**
	 * Same item, and the entry must carry a course type (feature). Null entries are rejected.
	 */
	@Override
	public boolean apply(final TranscriptEntry entry) {
		return entry != null && itemId.equals(entry.itemId) && entry.feature != null;
	}
}
