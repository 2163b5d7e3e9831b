package com.lorlator.appl.course;

/**
 * Whether the attempts of a test are assessed automatically or by hand.
 */
public enum AssessmentMode {
	AUTO,
	MANUAL;

	/**
	 * AUTO is the mode used when none is chosen.
	 */
	public static AssessmentMode getDefault() {
		return AUTO;
	}
}
