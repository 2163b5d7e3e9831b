package com.lorlator.appl.catalog;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;

/**
 * The enrolment status of a learning record: that of its session or field, else active when the
 * course exists.
 */
public final class RecordStatusResolver {
	private RecordStatusResolver() {
	}

	/** The status, or null when the course no longer exists. */
	public static EnrollmentStatus resolve(Course course, LearningField field) {
		// The field's own status wins; without a field or a status on it, the course decides.
		if (field != null && field.getEnrollmentStatus() != null) {
			return field.getEnrollmentStatus();
		}
		// A field with no status falls through to this check too.
		return course != null ? EnrollmentStatus.ACTIVE : null;
	}
}
