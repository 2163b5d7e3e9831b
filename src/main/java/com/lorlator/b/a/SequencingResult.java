package com.lorlator.b.a;

/** Whether an activity may be delivered. */
public enum SequencingResult {
	ALLOWED,
	NOT_ALLOWED,
	SKIPPED,
	/**
	 * Shares its name with a RuleAction constant, as does STOP_FORWARD_TRAVERSAL.
	 */
	HIDDEN_FROM_CHOICE,
	STOP_FORWARD_TRAVERSAL
}
