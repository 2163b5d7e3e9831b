/*
 * Profile feature: a user page that can be selected and is secure, and is neither configurable nor
 * a step.
 */
package com.lorlator.appl.catalog;

/**
 * The user's profile.
 */
final class ProfileFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	ProfileFeature() {
		super("profile", false, false, USER | SELECTABLE | SECURE);
	}
}
