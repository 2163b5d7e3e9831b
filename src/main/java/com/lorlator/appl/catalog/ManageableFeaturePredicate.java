package com.lorlator.appl.catalog;

import com.google.common.base.Predicate;
import com.lorlator.context.user.UserContext;

/**
 * Keeps the features an administrator may switch on and off: not system features, not hidden.
 */
final class ManageableFeaturePredicate implements Predicate<Feature> {
	private final UserContext context;

	ManageableFeaturePredicate(UserContext context) {
		this.context = context;
	}

	@Override
	public boolean apply(Feature feature) {
		// Read-only features are left out as well as system and hidden ones.
		return !feature.isSystemFeature() && !feature.isHidden() && !feature.isReadOnly();
	}
}
