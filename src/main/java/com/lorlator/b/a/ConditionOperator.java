package com.lorlator.b.a;

/** How the result of a sequencing rule condition is used: as it is, or negated. */
public enum ConditionOperator {
	/**
	 * Gson reads an unknown stored name as null, so keep names stable.
	 */
	NOT,
	NO_OP
}
