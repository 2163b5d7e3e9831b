package com.lorlator.appl.catalog;

/**
 * The seat state of a session: whether its seats are limited and how they are counted, the number
 * of qualified seats, the enrolled and waitlisted counts, and whether a waiver applies.
 */
public class SessionState {
	private final boolean limited;
	private final StepSwitchMap mode;
	private final int qualified;
	private final boolean waiver;
	private final int count;
	private final int secondary;

	/**
	 * Values are stored as given; nothing checks that the counts are non-negative or within the
	 * qualified seats.
	 */
	public SessionState(boolean limited, StepSwitchMap mode, int qualified, boolean waiver, int count, int secondary) {
		this.limited = limited;
		this.mode = mode;
		this.qualified = qualified;
		this.waiver = waiver;
		this.count = count;
		this.secondary = secondary;
	}

	public boolean isLimited() {
		return limited;
	}

	public StepSwitchMap getMode() {
		return mode;
	}

	public int getQualified() {
		return qualified;
	}

	public boolean isWaiver() {
		return waiver;
	}

	public int getCount() {
		return count;
	}

	/** The number of learners on the waitlist. */
	public int getSecondary() {
		return secondary;
	}
}
