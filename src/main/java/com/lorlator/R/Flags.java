package com.lorlator.R;

/** The flags of the running system, set as the setting (system property) lorlator.flags. */
public final class Flags {
	private Flags() {
	}

	/** The flags; empty when none are set. */
	public static String current() {
		// Read on each call, so a property changed at run time takes effect.
		return System.getProperty("lorlator.flags", "");
	}
}
