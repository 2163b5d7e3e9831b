package com.lorlator.appl.manager;

import com.google.common.base.Predicate;
import com.lorlator.appl.language.LanguageBundle;
import com.lorlator.util.Pair;

import java.util.Map;

/** Keeps the (learning object id, bundle id) pairs whose bundle is not yet known. */
public class MissingBundlePredicate implements Predicate<Pair<String, String>> {
	private final Map<String, LanguageBundle> known;

	public MissingBundlePredicate(DrillDownProcessor processor, Map<String, LanguageBundle> known) {
		this.known = known;
	}

	@Override
	public boolean apply(Pair<String, String> pair) {
		// A pair without a bundle id is never missing. A null map counts every bundle id as
		// missing.
		return pair.second != null && (known == null || !known.containsKey(pair.second));
	}
}
