/*
 * Declares a feature keyed "billing" whose flags combine SYSTEM and SECURE.
 */
package com.lorlator.appl.catalog;

/**
 * The billing pages.
 */
final class BillingFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	BillingFeature() {
		super("billing", false, false, SYSTEM | SECURE);
	}
}
