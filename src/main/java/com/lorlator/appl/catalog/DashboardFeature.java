/*
 * Declares a feature keyed "dashboard" flagged USER, DASHBOARD, SELECTABLE and SECURE.
 */
package com.lorlator.appl.catalog;

/**
 * The dashboard.
 */
final class DashboardFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	DashboardFeature() {
		super("dashboard", false, false, USER | DASHBOARD | SELECTABLE | SECURE);
	}
}
