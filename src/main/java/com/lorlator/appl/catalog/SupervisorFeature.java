/*
 * Supervisor feature: a user page that is reportable and secure, but not selectable.
 */
package com.lorlator.appl.catalog;

/**
 * The supervisor pages.
 */
final class SupervisorFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	SupervisorFeature() {
		super("supervisor", false, false, USER | REPORTABLE | SECURE);
	}
}
