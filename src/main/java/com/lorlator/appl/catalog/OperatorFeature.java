/*
 * Defines the "operator" feature, flagged SYSTEM and SECURE.
 */
package com.lorlator.appl.catalog;

/**
 * The operator pages.
 */
final class OperatorFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	OperatorFeature() {
		super("operator", false, false, SYSTEM | SECURE);
	}
}
