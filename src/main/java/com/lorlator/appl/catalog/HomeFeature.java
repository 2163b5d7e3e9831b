/*
 * Defines the "home" feature flagged USER, DASHBOARD, SELECTABLE and PUBLIC.
 */
package com.lorlator.appl.catalog;

/**
 * The home page.
 */
final class HomeFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	HomeFeature() {
		super("home", false, false, USER | DASHBOARD | SELECTABLE | PUBLIC);
	}
}
