package com.lorlator.appl.course.importer;

public enum ReEnrollmentPolicy {
	/**
	 * The only value, so every import uses this policy.
	 */
	NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS;
}
