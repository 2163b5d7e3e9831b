/*
 * Reports feature: a user, dashboard, reportable, selectable and secure page that is not
 * configurable.
 */
package com.lorlator.appl.catalog;

/**
 * The reports.
 */
final class ReportsFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	ReportsFeature() {
		super("reports", false, false, USER | DASHBOARD | REPORTABLE | SELECTABLE | SECURE);
	}
}
