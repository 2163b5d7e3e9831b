package com.lorlator.transcript.course;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.core.ContextManager;

/** Whether learners may enroll in a session of a course. */
public final class EnrollmentValidator {
	private EnrollmentValidator() {
	}

	/** True when the course has the session and the session takes enrollments (active or pending approval). */
	public static boolean canEnroll(Course course, String sessionId, ContextManager context) {
		// An unknown session id gives null, and so the result is false.
		LearningField session = course.getSessions().get(sessionId);
		if (session == null || session.isInactive()) {
			return false;
		}
		EnrollmentStatus status = session.getEnrollmentStatus();
		// Only ACTIVE and PENDING accept enrollments; any other status, null included, gives
		// false.
		return status == EnrollmentStatus.ACTIVE || status == EnrollmentStatus.PENDING;
	}
}
