package com.lorlator.appl.course;

import com.google.common.base.Predicate;
import com.lorlator.appl.catalog.Enrollment;

/**
 * Keeps the enrolments of the given course code.
 */
final class ItemKeyPredicate implements Predicate<Enrollment> {
	private final String key;

	ItemKeyPredicate(String key) {
		this.key = key;
	}

	@Override
	public boolean apply(Enrollment item) {
		// A null key matches nothing, even a null code; matching is case-sensitive.
		return key != null && key.equals(item.code);
	}
}
