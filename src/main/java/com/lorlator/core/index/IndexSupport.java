package com.lorlator.core.index;

/**
 * Switches of the index code.
 */
public final class IndexSupport {

	private static volatile String[] flags;

	private IndexSupport() {
	}

	/**
	 * The flags set for the indexing loops; null when none are set, which lets the loops run over all fields.
	 */
	public static String[] getFlags() {
		return flags;
	}

	public static void setFlags(final String[] newFlags) {
		flags = newFlags;
	}
}
