package com.lorlator.appl.catalog;

/**
 * The number of completed courses of a program and the credits they earn.
 */
public class CreditSummary {
	private final int courseCount;
	private final float credits;

	/**
	 * Credits are a float, so fractional credits such as 1.5 are kept.
	 */
	public CreditSummary(int courseCount, float credits) {
		this.courseCount = courseCount;
		this.credits = credits;
	}

	public float getCredits() {
		return credits;
	}
}
