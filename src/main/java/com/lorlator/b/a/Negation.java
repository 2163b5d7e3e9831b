package com.lorlator.b.a;

/** Whether a rollup criterion is negated. */
public enum Negation {
	/**
	 * Negates the criterion's result for the child; NO_OP keeps it.
	 */
	NOT,
	NO_OP
}
