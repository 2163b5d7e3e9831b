package com.lorlator.b.a;

/** Which share of the children a rollup rule needs: all, any, none, at least a count or at least a percentage. */
public enum CountRule {
	ALL,
	ANY,
	NONE,
	/**
	 * Uses the rule's minimumCount; AT_LEAST_PERCENT uses its minimumPercent.
	 */
	AT_LEAST_COUNT,
	AT_LEAST_PERCENT
}
