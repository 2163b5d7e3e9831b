package com.lorlator.core.maintenance;

import com.google.common.base.Predicate;

/** Accepts the training requests that have at least one option to resolve. */
class HasRequestPredicate implements Predicate<TrainingRequest> {

	@Override
	public boolean apply(final TrainingRequest request) {
		// ListFilter leaves the options empty for requirement rows without an item, so those
		// requests are dropped here.
		return request != null && !request.rules.isEmpty();
	}
}
