package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;

import java.sql.Connection;

/**
 * Which sessions of a course a page lists for a user: with activeOnly, only the sessions open for
 * enrolment.
 */
public class CourseQuery {

	private final boolean activeOnly;

	public CourseQuery(ContextManager context, Optional<User> user, Connection connection,
			LearningObjectDescriptor language, AllocationCalculator allocations, boolean activeOnly) {
		this.activeOnly = activeOnly;
	}

	/** Whether the session is listed: every session, or with activeOnly the active ones. */
	public boolean accepts(CourseSession session) {
		// A null session is never listed, even without activeOnly. With activeOnly, only a status
		// of exactly ACTIVE passes.
		return session != null && (!activeOnly || session.getStatus() == EnrollmentStatus.ACTIVE);
	}
}
