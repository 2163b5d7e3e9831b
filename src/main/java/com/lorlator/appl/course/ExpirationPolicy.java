package com.lorlator.appl.course;

import java.sql.Timestamp;

/**
 * When a completion of a course expires: on a fixed date or a number of days after completion.
 */
public class ExpirationPolicy {
	private final Timestamp expiryDate;
	private final Integer expiryDays;

	public ExpirationPolicy(Timestamp expiryDate, Integer expiryDays) {
		this.expiryDate = expiryDate;
		this.expiryDays = expiryDays;
	}

	public boolean hasExpiryDate() {
		return expiryDate != null;
	}

	public Timestamp getExpiryDate() {
		return expiryDate;
	}

	public boolean hasExpiryPeriod() {
		// Zero or negative days count as no period.
		return expiryDays != null && expiryDays > 0;
	}

	public Integer getExpiryDays() {
		// Null reads as 0, so check hasExpiryPeriod first.
		return expiryDays == null ? 0 : expiryDays;
	}
}
