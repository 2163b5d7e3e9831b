package com.lorlator.core.maintenance;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** How long a completion stays valid: from the completion date for a number of days; 0 days never expire. */
public final class ValidityPeriod {

	private final Date start;
	private final int days;

	public ValidityPeriod(final Date start, final int days) {
		this.start = start;
		this.days = days;
	}

	/** Whether the period ended before now, allowing the tolerance in milliseconds. */
	public boolean isExpired(final long tolerance) {
		// Zero or negative days, or a missing start, never expire.
		if (days <= 0 || start == null) {
			return false;
		}
		// With 30 days and a tolerance of 60000, the period ends 30 days plus one minute after the
		// start. At exactly that instant it is not yet expired.
		final long end = start.getTime() + TimeUnit.DAYS.toMillis(days) + tolerance;
		return end < System.currentTimeMillis();
	}
}
