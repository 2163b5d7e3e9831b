/*
 * Sorts features by their label in one locale, comparing with that locale's collator instead of
 * plain string order.
 */
package com.lorlator.appl.catalog;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders features by their label in a locale.
 */
final class FeatureLabelComparator implements Comparator<Feature> {
	private final Locale locale;
	private final Collator collator;

	FeatureLabelComparator(Locale locale) {
		this.locale = locale;
		// Collator built once per comparator and reused by every compare call.
		this.collator = Collator.getInstance(locale);
	}

	@Override
	public int compare(Feature a, Feature b) {
		return collator.compare(a.getLabel(locale), b.getLabel(locale));
	}
}
