/*
 * Defines a feature named "import" whose only flag is SECURE.
 */
package com.lorlator.appl.catalog;

/**
 * The data import.
 */
final class ImportFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	ImportFeature() {
		super("import", false, true, SECURE);
	}
}
