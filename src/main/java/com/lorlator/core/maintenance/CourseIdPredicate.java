package com.lorlator.core.maintenance;

import com.google.common.base.Predicate;

/** Accepts the transcript entries of the item, whatever revision or course type they were taken as. */
class CourseIdPredicate implements Predicate<TranscriptEntry> {

	private final TrainingStatusResolver resolver;
	private final String itemId;

	CourseIdPredicate(final TrainingStatusResolver resolver, final String itemId) {
		this.resolver = resolver;
		this.itemId = itemId;
	}

	/**
	 * Matches by item id alone and rejects null entries. The item id must not be null.
	 */
	@Override
	public boolean apply(final TranscriptEntry entry) {
		return entry != null && itemId.equals(entry.itemId);
	}
}
