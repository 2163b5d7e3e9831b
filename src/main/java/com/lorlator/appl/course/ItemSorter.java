package com.lorlator.appl.course;

import com.google.common.collect.Ordering;
import com.lorlator.appl.catalog.Enrollment;

/**
 * Orders enrolments of a registry by title, or by category first when the registry sorts within
 * categories.
 */
final class ItemSorter extends Ordering<Enrollment> {
	private final CourseRegistry registry;

	ItemSorter(CourseRegistry registry) {
		this.registry = registry;
	}

	@Override
	public int compare(Enrollment a, Enrollment b) {
		// Category comes first only when the registry has settings asking for it.
		if (registry.getSettings() != null && registry.getSettings().isSortWithinCategories()) {
			int c = String.valueOf(a.getCategory()).compareToIgnoreCase(String.valueOf(b.getCategory()));
			if (c != 0) {
				return c;
			}
		}
		int c = String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
		// Equal titles fall back to code, case-sensitively, so the order stays total.
		return c != 0 ? c : String.valueOf(a.code).compareTo(String.valueOf(b.code));
	}
}
