package com.lorlator.appl.course;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Whether an entry of a learner's course list is shown.
 */
public enum Visibility {
	VISIBLE,
	PINNED,
	HIDDEN;

	/** The entries a course list shows: the visible and the pinned ones. */
	public static final Set<Visibility> PINNED_ONLY = Collections.unmodifiableSet(EnumSet.of(VISIBLE, PINNED));

	/** The value the visibility is sent and stored under. */
	public String getValue() {
		// The stored form follows the constant name, e.g. PINNED gives "pinned", so renaming a
		// constant changes stored values.
		return name().toLowerCase();
	}

	/**
	 * Pinned entries count as visible too.
	 */
	public boolean isVisible() {
		return this != HIDDEN;
	}
}
