/*
 * Guava predicate that keeps an enrolment when CourseStatus.isActive accepts its status.
 */
package com.lorlator.appl.course;

import com.google.common.base.Predicate;
import com.lorlator.appl.catalog.Enrollment;

/**
 * Keeps the active enrolments.
 */
final class ItemIsActive implements Predicate<Enrollment> {
	@Override
	public boolean apply(Enrollment item) {
		return CourseStatus.isActive(item.getStatus());
	}
}
