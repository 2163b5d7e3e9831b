package com.lorlator.appl.catalog;

/**
 * Read-only access to the administration pages.
 */
final class ViewerFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	ViewerFeature() {
		// Read-only and secure; USER is absent, so isAllowed is always false.
		super("viewer", false, false, READ_ONLY | SECURE);
	}
}
