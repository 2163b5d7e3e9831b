package com.lorlator.appl.catalog;

import com.google.common.base.Function;
import com.lorlator.util.Attribute;
import com.lorlator.util.Pair;

/**
 * The name of a feature with an attribute holding its name and path.
 */
final class FeaturePairFunction implements Function<Feature, Pair<String, Attribute>> {
	@Override
	public Pair<String, Attribute> apply(Feature feature) {
		// Each call makes a new attribute, with the name as name and the path as value. The pair
		// repeats the name so it can key a map.
		Attribute attribute = new Attribute();
		attribute.setName(feature.getName());
		attribute.setValue(feature.getPath());
		return Pair.of(feature.getName(), attribute);
	}
}
