package com.lorlator.appl.catalog;

import com.google.common.base.Predicate;
import com.lorlator.context.user.UserContext;

/**
 * Keeps the features shown to users: not hidden and allowed in the context.
 */
final class VisibleFeaturePredicate implements Predicate<Feature> {
	private final UserContext context;

	VisibleFeaturePredicate(UserContext context) {
		this.context = context;
	}

	@Override
	public boolean apply(Feature feature) {
		// Hidden features short-circuit before the context check runs.
		return !feature.isHidden() && feature.isAllowed(context);
	}
}
