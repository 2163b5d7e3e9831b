package com.lorlator.b.a;

/** How the learner navigates: by choosing an activity or by flow. */
public enum NavigationMode {
	/**
	 * The learner picks an activity; with FLOW, navigation is by flow.
	 */
	CHOICE,
	FLOW
}
