package com.lorlator.appl.catalog;

/**
 * The switches of optional features.
 */
final class ObjectiveColumn extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	ObjectiveColumn() {
		// Its feature name is "flags". It is the only feature here that passes true as the first
		// boolean.
		super("flags", true, false, SYSTEM | HIDDEN);
	}
}
