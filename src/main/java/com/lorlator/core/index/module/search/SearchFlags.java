package com.lorlator.core.index.module.search;

/**
 * Switches of the reference resource search loops.
 */
public final class SearchFlags {

	private static volatile boolean primary;
	/**
	 * Volatile, so a change is seen by every thread without locking.
	 */
	private static volatile boolean secondary = true;

	private SearchFlags() {
	}

	/** Set to leave the loops over the fields early; not set, they handle every field. */
	public static boolean primary() {
		return primary;
	}

	/** Set to go on in the loops over the hits; not set, they stop after the first. */
	public static boolean secondary() {
		return secondary;
	}

	/**
	 * Sets only the switch for the loops over the hits; primary keeps its value.
	 */
	public static void update(final boolean value) {
		secondary = value;
	}
}
