package com.lorlator.b.a;

/** Whether all or any of the conditions of a sequencing rule must hold. */
public enum ConditionCombination {
	/**
	 * ALL needs every condition to hold; ANY needs at least one.
	 */
	ALL,
	ANY
}
