package com.lorlator.dao.localized;

import com.google.common.base.Function;
import com.lorlator.appl.questionpool.AnswerItem;

/** Turns the answer entries of a question into answer items with their text. */
final class BaseSection implements Function<BundleEntry, AnswerItem> {
  private final QuestionDescriptor question;

  BaseSection(QuestionDescriptor question) {
    this.question = question;
  }

  @Override
  public AnswerItem apply(BundleEntry entry) {
    // Only the entry's value is copied; the item's other settings keep their defaults.
    AnswerItem item = new AnswerItem();
    item.setText(entry.getValue());
    return item;
  }
}
