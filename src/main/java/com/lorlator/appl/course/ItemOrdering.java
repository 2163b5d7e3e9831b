package com.lorlator.appl.course;

import com.google.common.collect.Ordering;

/**
 * Orders the child entries of an entry by code.
 */
final class ItemOrdering extends Ordering<ItemEntry> {
	@Override
	public int compare(ItemEntry a, ItemEntry b) {
		// Case-sensitive; a null code sorts as the text "null".
		return String.valueOf(ItemEntry.enrollmentOf(a).code).compareTo(String.valueOf(ItemEntry.enrollmentOf(b).code));
	}
}
