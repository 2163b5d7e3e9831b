/*
 * Defines the "none" feature, flagged HIDDEN and PUBLIC.
 */
package com.lorlator.appl.catalog;

/**
 * No feature.
 */
final class NoneFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	NoneFeature() {
		super("none", false, false, HIDDEN | PUBLIC);
	}
}
