package com.lorlator.tx.test.manage;

/**
 * Toggles of the test editor screens, set for the running installation.
 */
public final class FeatureToggles {

	/**
	 * Volatile so a change made by set is seen by every thread; the two flags are written one
	 * after the other, not together.
	 */
	private static volatile boolean verbose;

	private static volatile boolean compact;

	private FeatureToggles() {
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static boolean isCompact() {
		return compact;
	}

	public static void set(boolean verboseOutput, boolean compactOutput) {
		verbose = verboseOutput;
		compact = compactOutput;
	}
}
