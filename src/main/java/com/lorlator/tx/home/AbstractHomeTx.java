package com.lorlator.tx.home;

import com.lorlator.transaction.Transaction;

/**
 * Base of the home page transactions; holds the home page keys and the page flags set for the
 * running installation (null while none are set).
 */
public abstract class AbstractHomeTx implements Transaction {

	private static volatile String[] homeKeys;

	private static volatile String[] flags;

	public static String[] getHomeKeys() {
		return homeKeys;
	}

	public static String[] getFlags() {
		return flags;
	}

	/**
	 * The array is stored as is and shared with every later reader of getFlags.
	 */
	public static void setFlags(String[] values) {
		flags = values;
	}
}
