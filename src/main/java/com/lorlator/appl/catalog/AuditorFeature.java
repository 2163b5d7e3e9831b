package com.lorlator.appl.catalog;

/**
 * Read-only access to records for auditing.
 */
final class AuditorFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	AuditorFeature() {
		// Flags combined bitwise: read only, reportable and secure, but not system.
		super("auditor", false, false, READ_ONLY | REPORTABLE | SECURE);
	}
}
