/*
 * Settings feature: a configurable system page that is secure and lacks the USER flag.
 */
package com.lorlator.appl.catalog;

/**
 * The system settings.
 */
final class SettingsFeature extends SimpleFeature {
	private static final long serialVersionUID = 1L;

	SettingsFeature() {
		super("settings", true, false, SYSTEM | SECURE);
	}
}
