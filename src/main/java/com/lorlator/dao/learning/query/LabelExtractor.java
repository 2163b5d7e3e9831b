package com.lorlator.dao.learning.query;

import com.google.common.base.Function;
import com.lorlator.util.LabelProvider;
import com.lorlator.util.Pair;

/** The label of an (id, label) option, which options are sorted by. */
final class LabelExtractor implements Function<Pair<String, LabelProvider>, String> {

	LabelExtractor(LearningQueryDao dao) {
	}

	@Override
	public String apply(Pair<String, LabelProvider> option) {
		// Options with equal labels compare equal when sorted by this key, whatever their ids.
		return option.second.getLabel();
	}
}
