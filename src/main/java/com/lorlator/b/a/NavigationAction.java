package com.lorlator.b.a;

/** The actions of exit and post-condition sequencing rules. */
public enum NavigationAction {
	/**
	 * For exit and post-condition rules; pre-condition rules use RuleAction.
	 */
	EXIT,
	EXIT_PARENT,
	EXIT_ALL,
	RETRY,
	RETRY_ALL,
	CONTINUE,
	PREVIOUS
}
