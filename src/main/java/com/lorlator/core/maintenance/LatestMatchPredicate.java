package com.lorlator.core.maintenance;

import com.google.common.base.Predicate;

/** Accepts the enrolments that were made no later than the given timed enrolment. */
class LatestMatchPredicate implements Predicate<TranscriptEntry> {

	private final TrainingStatusResolver resolver;
	private final TranscriptEntry timed;

	LatestMatchPredicate(final TrainingStatusResolver resolver, final TranscriptEntry timed) {
		this.resolver = resolver;
		this.timed = timed;
	}

	@Override
	public boolean apply(final TranscriptEntry entry) {
		// An entry without an enrolment time never matches.
		if (entry == null || entry.enrollTime == null) {
			return false;
		}
		// An equal time still matches. A timed enrolment without a time accepts every entry that
		// has one.
		return timed.enrollTime == null || !entry.enrollTime.after(timed.enrollTime);
	}
}
