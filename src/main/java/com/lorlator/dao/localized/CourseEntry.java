package com.lorlator.dao.localized;

import com.google.common.base.Function;
import com.lorlator.appl.questionpool.LookupValue;

/** Turns the option entries of a question into choices: id, code (the tag) and text. */
final class CourseEntry implements Function<BundleEntry, LookupValue> {
  private final QuestionDescriptor question;

  CourseEntry(QuestionDescriptor question) {
    this.question = question;
  }

  @Override
  public LookupValue apply(BundleEntry entry) {
    // Entry id, tag and value become the choice's id, code and text. The last argument is always
    // 0.
    return new LookupValue(entry.getId(), entry.getTag(), entry.getValue(), 0);
  }
}
