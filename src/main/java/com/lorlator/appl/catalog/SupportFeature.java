/*
 * Support feature: a user and public page, marked by SpecialFeature as a link rather than a page.
 */
package com.lorlator.appl.catalog;

/**
 * The support contact.
 */
final class SupportFeature extends SimpleFeature implements SpecialFeature {
	private static final long serialVersionUID = 1L;

	SupportFeature() {
		super("support", false, false, USER | PUBLIC);
	}
}
