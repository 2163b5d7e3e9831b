package com.lorlator.appl.catalog;

/**
 * How the free seats of a limited session are counted: from the qualified seats less the
 * enrolled count, or dynamically from the smallest remainder over the users who hold seats.
 */
public enum StepSwitchMap {
	FIXED,
	DYNAMIC
}
