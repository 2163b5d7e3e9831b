package com.lorlator.appl.catalog;

import com.google.common.base.Function;

/**
 * The name of a feature.
 */
final class FeatureNameFunction implements Function<Feature, String> {
	@Override
	public String apply(Feature feature) {
		// A null feature throws NullPointerException.
		return feature.getName();
	}
}
