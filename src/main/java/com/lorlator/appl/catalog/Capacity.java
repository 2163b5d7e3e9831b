package com.lorlator.appl.catalog;

/**
 * Seats of a session: the remaining seats, whether the waiver holds, the qualified seats and the
 * counts of enrolled and waitlisted learners.
 */
public class Capacity {
	private final int remaining;
	private final boolean waiver;
	private final int qualified;
	private final int count;
	private final int secondary;
	private final boolean aggregated;
	/**
	 * Null unless the object was built by the rating constructor.
	 */
	private Float rating;

	public Capacity(int remaining, boolean waiver, int qualified, int count, int secondary, boolean aggregated) {
		this.remaining = remaining;
		this.waiver = waiver;
		this.qualified = qualified;
		this.count = count;
		this.secondary = secondary;
		this.aggregated = aggregated;
	}

	/** The mean rating of a session by its count of ratings. */
	public Capacity(float rating, int count) {
		// A rating capacity holds only the count; remaining, qualified and secondary are zero and
		// the waiver is false.
		this(0, false, 0, count, 0, false);
		this.rating = rating;
	}

	public Float getRating() {
		return rating;
	}

	public int getRemaining() {
		return remaining;
	}

	public boolean isWaiver() {
		return waiver;
	}

	public int getQualified() {
		return qualified;
	}

	public int getCount() {
		return count;
	}

	public int getSecondary() {
		return secondary;
	}
}
