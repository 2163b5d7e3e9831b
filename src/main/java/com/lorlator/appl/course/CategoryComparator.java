package com.lorlator.appl.course;

/**
 * Orders registry entries by category, and within a category like {@link ItemComparator}.
 */
final class CategoryComparator extends ItemComparator {
	CategoryComparator(CourseRegistry registry) {
		super(registry);
	}

	@Override
	public int compare(ItemEntry a, ItemEntry b) {
		// String.valueOf makes a null category compare as the text "null", and case is ignored.
		// Equal categories fall back to ItemComparator.
		int c = String.valueOf(ItemEntry.enrollmentOf(a).getCategory())
				.compareToIgnoreCase(String.valueOf(ItemEntry.enrollmentOf(b).getCategory()));
		return c != 0 ? c : super.compare(a, b);
	}
}
