package com.lorlator.b.a;

/** When a sequencing rule is evaluated: before an activity, on exit, or after it. */
public enum RulePhase {
	/**
	 * Keys the rule lists of SequencingControl.getRules.
	 */
	PRE,
	EXIT,
	POST
}
