package com.lorlator.dao.localized;

import com.lorlator.appl.questionpool.LookupValue;

import java.util.List;

/** The texts of a section question, with the values of its items, written into the descriptor. */
public class SectionRecord extends QuestionPart {
  public SectionRecord(QuestionDescriptor question) {
    super(question);
  }

  /** Stores the text of each item under its code. */
  public void setLookupValues(List<LookupValue> values) {
    for (LookupValue value : values) {
      // Stores items the same way ChoiceHelper.update stores choices: each text under its code, in
      // list order.
      QuestionDescriptor.applyOptionValue(question, value.getText(), value.getCode());
    }
  }
}
