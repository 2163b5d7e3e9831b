package com.lorlator.appl.course;

/**
 * Which attempt's score counts when a test is taken more than once.
 */
public enum ScoringMode {
	HIGHEST,
	LATEST,
	FIRST,
	AVERAGE;

	/**
	 * The best attempt counts when no mode is chosen.
	 */
	public static ScoringMode getDefault() {
		return HIGHEST;
	}
}
