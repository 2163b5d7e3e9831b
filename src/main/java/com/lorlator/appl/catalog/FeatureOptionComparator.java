package com.lorlator.appl.catalog;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the features of a selection list: the ones in the menu first, each group by label.
 */
final class FeatureOptionComparator implements Comparator<Feature> {
	private final Locale locale;
	private final Collator collator;

	FeatureOptionComparator(Locale locale) {
		this.locale = locale;
		this.collator = Collator.getInstance(locale);
	}

	@Override
	public int compare(Feature a, Feature b) {
		// Menu features come before the rest whatever their labels. The label only decides within
		// each group.
		if (a.isInMenu() != b.isInMenu()) {
			return a.isInMenu() ? -1 : 1;
		}
		return collator.compare(a.getLabel(locale), b.getLabel(locale));
	}
}
