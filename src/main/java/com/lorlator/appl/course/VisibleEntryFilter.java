package com.lorlator.appl.course;

import com.google.common.base.Predicate;

/**
 * Keeps the registry entries that are available without a check: mandatory or assigned ones.
 */
final class VisibleEntryFilter implements Predicate<ItemEntry> {
	private final CourseRegistry registry;

	VisibleEntryFilter(CourseRegistry registry) {
		this.registry = registry;
	}

	@Override
	public boolean apply(ItemEntry entry) {
		// Uses the registry's own availability rule, so the filter and the registry always agree.
		return CourseRegistry.isAvailable(registry, entry);
	}
}
