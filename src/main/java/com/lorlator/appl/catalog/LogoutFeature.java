/*
 * Defines the "logout" feature, marked SpecialFeature, flagged only USER and PUBLIC.
 */
package com.lorlator.appl.catalog;

/**
 * Signing out.
 */
final class LogoutFeature extends SimpleFeature implements SpecialFeature {
	private static final long serialVersionUID = 1L;

	LogoutFeature() {
		super("logout", false, false, USER | PUBLIC);
	}
}
