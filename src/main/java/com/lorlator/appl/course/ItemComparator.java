/*
 * Compares entries by the titles of their enrolments, ignoring case, and breaks ties by code,
 * where case counts.
 */
package com.lorlator.appl.course;

import java.util.Comparator;

/**
 * Orders registry entries by title, then code.
 */
public class ItemComparator implements Comparator<ItemEntry> {
	private final CourseRegistry registry;

	public ItemComparator(CourseRegistry registry) {
		this.registry = registry;
	}

	@Override
	public int compare(ItemEntry a, ItemEntry b) {
		int c = String.valueOf(ItemEntry.enrollmentOf(a).getTitle())
				.compareToIgnoreCase(String.valueOf(ItemEntry.enrollmentOf(b).getTitle()));
		// String.valueOf turns a null title or code into the text "null", so titles "abc" and
		// "ABC" tie and the codes decide the order.
		return c != 0 ? c : String.valueOf(ItemEntry.enrollmentOf(a).code).compareTo(String.valueOf(ItemEntry.enrollmentOf(b).code));
	}
}
