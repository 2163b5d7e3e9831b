package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.lorlator.dao.localized.QuestionRecord;

/**
 * The question id of a question record.
 */
final class KeyExtractor implements Function<QuestionRecord, String> {

	@Override
	public String apply(QuestionRecord record) {
		// Records with equal question ids give equal keys.
		return record.getQuestionId();
	}
}
