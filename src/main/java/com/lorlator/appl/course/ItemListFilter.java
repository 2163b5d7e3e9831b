/*
 * Guava predicate that applies up to three checks in order, each turned on by its flag: the status
 * must be active, the enrolment must be popular, and the course must be available.
 */
package com.lorlator.appl.course;

import com.google.common.base.Predicate;
import com.lorlator.appl.catalog.Enrollment;

import java.sql.Connection;

/**
 * Keeps the enrolments a filtered course list shows.
 */
final class ItemListFilter implements Predicate<Enrollment> {
	private final CourseRegistry registry;
	private final boolean onlyPopular;
	private final boolean checkAvailability;
	private final boolean onlyActive;
	private final Connection connection;

	ItemListFilter(CourseRegistry registry, boolean onlyPopular, boolean checkAvailability, boolean onlyActive,
			Connection connection) {
		this.registry = registry;
		this.onlyPopular = onlyPopular;
		this.checkAvailability = checkAvailability;
		this.onlyActive = onlyActive;
		this.connection = connection;
	}

	@Override
	public boolean apply(Enrollment item) {
		if (onlyActive && !CourseStatus.isActive(item.getStatus())) {
			return false;
		}
		if (onlyPopular && !item.isPopular()) {
			return false;
		}
		// With the availability check on, only mandatory or assigned enrolments pass; with it off,
		// everything that got this far passes.
		return !checkAvailability || item.isMandatory() || item.isAssigned();
	}
}
