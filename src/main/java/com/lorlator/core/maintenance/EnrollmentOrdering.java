package com.lorlator.core.maintenance;

import com.google.common.collect.Ordering;

import java.util.Comparator;

/** Orders transcript entries by enrolment time, entries without one first; the latest is the greatest. */
class EnrollmentOrdering implements Comparator<TranscriptEntry> {

	private final TrainingStatusResolver resolver;

	EnrollmentOrdering(final TrainingStatusResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Timestamps compare naturally, and a null time sorts before any time. The entries themselves
	 * must not be null.
	 */
	@Override
	public int compare(final TranscriptEntry first, final TranscriptEntry second) {
		return Ordering.natural().nullsFirst().compare(first.enrollTime, second.enrollTime);
	}
}
