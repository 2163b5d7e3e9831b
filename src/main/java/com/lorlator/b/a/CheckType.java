package com.lorlator.b.a;

/** When a child counts in the rollup: always, only once attempted, or only when not blocked. */
public enum CheckType {
	ALWAYS,
	ATTEMPTED,
	/**
	 * Counts the child only when it is not blocked, despite the name.
	 */
	BLOCKED
}
