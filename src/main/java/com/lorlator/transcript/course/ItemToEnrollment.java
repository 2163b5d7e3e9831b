package com.lorlator.transcript.course;

import com.google.common.base.Function;
import com.lorlator.appl.CourseTypes;
import com.lorlator.appl.course.CourseEnrollment;

/** The enrollment view of a course result: its course and status. */
final class ItemToEnrollment implements Function<CourseTypes.Entry, CourseEnrollment> {

	@Override
	public CourseEnrollment apply(CourseTypes.Entry entry) {
		// A new enrollment is made for each entry. Only the course id and status are copied; other
		// fields keep their defaults.
		CourseEnrollment enrollment = new CourseEnrollment();
		enrollment.courseId = entry.courseId;
		enrollment.setStatus(entry.getStatus());
		return enrollment;
	}
}
