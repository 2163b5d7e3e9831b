package com.lorlator.appl.catalog;

/**
 * How a full session treats further enrolments.
 */
public enum WaitlistMode {
	NO_WAITLIST,
	WAITLIST_ALL_LEARNERS,
	MANUAL_UPGRADE
}
