package com.lorlator.b.a;

/** Whether all or any of the criteria of a rollup rule must hold for a child. */
public enum ChildMatch {
	/**
	 * Gson stores constants by name, so renaming one changes stored definitions.
	 */
	ALL,
	ANY
}
