package com.lorlator.dao.localized;

import com.google.common.collect.ListMultimap;
import com.lorlator.dao.appl.question.type.QuestionType;

/** Applies the texts of one question field, from a value map by field name, to a question. */
interface ContentApplier {
  /**
   * The column chooses which values in the map are applied to the question.
   */
  void apply(QuestionType type, QuestionDescriptor question, ListMultimap<String, String> valueMap,
      QuestionColumn column);
}
