package com.lorlator.appl.course;

import com.lorlator.appl.catalog.Enrollment;

/**
 * An entry of a learner's course registry while it is loaded: the enrolment, whether it is shared
 * from another scope, and the entry it is a makeup of.
 */
public class ItemEntry {
	private final Enrollment enrollment;
	private final boolean shared;
	private final ItemEntry original;

	public ItemEntry(Enrollment enrollment, boolean shared, ItemEntry original) {
		this.enrollment = enrollment;
		this.shared = shared;
		this.original = original;
	}

	/**
	 * A null entry throws.
	 */
	public static Enrollment enrollmentOf(ItemEntry entry) {
		return entry.enrollment;
	}

	public boolean isShared() {
		return shared;
	}

	public ItemEntry getOriginal() {
		return original;
	}
}
