/*
 * Defines the "help" feature, marked SpecialFeature, flagged USER, SELECTABLE and PUBLIC.
 */
package com.lorlator.appl.catalog;

/**
 * The help pages.
 */
final class HelpFeature extends SimpleFeature implements SpecialFeature {
	private static final long serialVersionUID = 1L;

	HelpFeature() {
		super("help", false, false, USER | SELECTABLE | PUBLIC);
	}
}
