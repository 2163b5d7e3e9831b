/*
 * Search feature: a user page that is selectable and public, but not secure.
 */
package com.lorlator.appl.catalog;

/**
 * The catalog search.
 */
final class SearchFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	SearchFeature() {
		super("search", false, false, USER | SELECTABLE | PUBLIC);
	}
}
