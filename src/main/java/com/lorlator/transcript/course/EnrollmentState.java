package com.lorlator.transcript.course;

import com.lorlator.appl.course.CourseStatus;

/** An enrollment waiting to be made: whose, in which session and registry, and its status. */
public class EnrollmentState {
	/**
	 * Public, unchecked fields: the strings and status stay null, and selfEnrollment stays false,
	 * until they are assigned.
	 */
	public String registryId;
	public String userId;
	public String sessionId;
	public CourseStatus status;
	public boolean selfEnrollment;
}
