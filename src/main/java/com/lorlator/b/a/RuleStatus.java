package com.lorlator.b.a;

/** What a rollup rule sets on the parent activity. */
public enum RuleStatus {
	SATISFIED,
	/**
	 * Gson stores this name as it is spelt; renaming changes stored definitions.
	 */
	NOT_SATISIFED,
	COMPLETED,
	INCOMPLETE
}
