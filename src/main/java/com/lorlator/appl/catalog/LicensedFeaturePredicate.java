package com.lorlator.appl.catalog;

import com.google.common.base.Predicate;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.License;

import java.util.Set;

/**
 * Keeps the features the licences grant and that are allowed in the context.
 */
final class LicensedFeaturePredicate implements Predicate<Feature> {
	private final Set<License> licenses;
	private final UserContext context;

	LicensedFeaturePredicate(Set<License> licenses, UserContext context) {
		this.licenses = licenses;
		this.context = context;
	}

	@Override
	public boolean apply(Feature feature) {
		// Null or empty licences keep nothing, and the check stops there, so hasLicense never sees
		// them. The context is checked last.
		return licenses != null && !licenses.isEmpty() && feature.hasLicense(licenses) && feature.isAllowed(context);
	}
}
