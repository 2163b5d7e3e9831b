/*
 * Defines a feature named "export" whose only flag is SECURE.
 */
package com.lorlator.appl.catalog;

/**
 * The data export.
 */
final class ExportFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	ExportFeature() {
		super("export", false, true, SECURE);
	}
}
