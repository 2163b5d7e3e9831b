package com.lorlator.appl.course;

import com.google.common.base.Function;
import com.google.common.base.Optional;

/**
 * The key of the parent of a registry entry, absent for a top entry.
 */
final class ItemKeyFunction implements Function<ItemEntry, Optional<String>> {
	private final CourseRegistry registry;

	ItemKeyFunction(CourseRegistry registry) {
		this.registry = registry;
	}

	@Override
	public Optional<String> apply(ItemEntry entry) {
		// Absence is decided by the enrolment's parent id, not here.
		return ItemEntry.enrollmentOf(entry).getParentId();
	}
}
