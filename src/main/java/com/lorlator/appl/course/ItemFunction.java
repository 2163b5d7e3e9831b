/*
 * Guava function that unwraps a registry entry to its enrolment, so collections of entries can be
 * turned into collections of enrolments.
 */
package com.lorlator.appl.course;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.Enrollment;

/**
 * The enrolment of a registry entry.
 */
final class ItemFunction implements Function<ItemEntry, Enrollment> {
	private final CourseRegistry registry;

	ItemFunction(CourseRegistry registry) {
		this.registry = registry;
	}

	@Override
	public Enrollment apply(ItemEntry entry) {
		return ItemEntry.enrollmentOf(entry);
	}
}
