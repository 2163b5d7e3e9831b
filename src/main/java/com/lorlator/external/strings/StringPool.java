/*
 * Holds one shared static string array that callers replace or read, starting as three null
 * entries.
 */
package com.lorlator.external.strings;

public final class StringPool extends Exception {
	private static final long serialVersionUID = -5926360774888987680L;
	private static String[] pool;

	
	StringPool() {}
	
	/**
	 * Stores the caller's array reference itself, so later edits to it show through getPool.
	 */
	public static void setPool(String[] pool) {
		StringPool.pool = pool;
	}

	
	public static String[] getPool() {
		return pool;
	}

	static {
		if (getPool() == null) setPool(new String[3]);
	}

}
