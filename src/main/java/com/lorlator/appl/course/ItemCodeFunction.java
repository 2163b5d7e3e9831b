/*
 * Guava function that maps a registry entry to the itemKey field of its enrolment; a null entry
 * throws NullPointerException.
 */
package com.lorlator.appl.course;

import com.google.common.base.Function;

/**
 * The item key of a registry entry.
 */
final class ItemCodeFunction implements Function<ItemEntry, String> {
	private final CourseRegistry registry;

	ItemCodeFunction(CourseRegistry registry) {
		this.registry = registry;
	}

	@Override
	public String apply(ItemEntry entry) {
		return ItemEntry.enrollmentOf(entry).itemKey;
	}
}
