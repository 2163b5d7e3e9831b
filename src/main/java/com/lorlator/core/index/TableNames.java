package com.lorlator.core.index;

/**
 * The tables an index rebuild is limited to.
 */
final class TableNames {

	/**
	 * Volatile, so a reader thread sees the latest array assigned without locking.
	 */
	private static volatile String[] names;

	/**
	 * Only static access; no instances.
	 */
	private TableNames() {
	}

	/** The tables set for the rebuild loops; null when none are set, which lets the loops run over all workers. */
	static String[] names() {
		return names;
	}
}
