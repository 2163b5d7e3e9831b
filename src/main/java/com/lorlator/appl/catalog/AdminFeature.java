/*
 * Fixed administration feature whose flags combine SYSTEM and SECURE by bitwise or.
 */
package com.lorlator.appl.catalog;

/**
 * The administration pages.
 */
final class AdminFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	AdminFeature() {
		super("admin", true, false, SYSTEM | SECURE);
	}
}
