package com.lorlator.b.a;

/** The actions of pre-condition sequencing rules. */
public enum RuleAction {
	/**
	 * For pre-condition rules only; the others take a NavigationAction.
	 */
	SKIP,
	DISABLED,
	HIDDEN_FROM_CHOICE,
	STOP_FORWARD_TRAVERSAL
}
