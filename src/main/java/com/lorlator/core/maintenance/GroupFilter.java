package com.lorlator.core.maintenance;

import com.google.common.base.Predicate;

import java.util.Set;

/** Accepts the training requests whose key is among the given ids. */
class GroupFilter implements Predicate<TrainingRequest> {

	private final TrainingStatusResolver resolver;
	private final Set<String> ids;

	GroupFilter(final TrainingStatusResolver resolver, final Set<String> ids) {
		this.resolver = resolver;
		this.ids = ids;
	}

	/**
	 * Null requests are rejected. The id set must not be null.
	 */
	@Override
	public boolean apply(final TrainingRequest request) {
		return request != null && ids.contains(request.key);
	}
}
