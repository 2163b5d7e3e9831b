package com.lorlator.dao.localized;

import com.lorlator.appl.questionpool.LookupValue;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes the choice texts of a question: the option values by choice code, with the
 * extra, hint and content texts as author, summary and body.
 */
public class ChoiceHelper extends Translator {

  /**
   * Keeps the descriptor in the inherited question field, which every getter and setter below
   * reads and writes.
   */
  public ChoiceHelper(QuestionDescriptor question) {
    super(question);
  }

  @Override
  public void setLookupValues(List<LookupValue> choices) {
    // Delegates to update, so both entry points store choices the same way.
    update(choices);
  }

  /** Stores the text of each choice under its code. */
  public void update(List<LookupValue> choices) {
    // Choices are stored in list order, and each one is passed on with its text first and its code
    // second.
    for (LookupValue choice : choices) {
      QuestionDescriptor.applyOptionValue(question, choice.getText(), choice.getCode());
    }
  }

  @Override
  public String getAuthor() {
    return question.getExtraKey();
  }

  @Override
  public String getSummary() {
    return question.getHintKey();
  }

  @Override
  public String getBody() {
    return question.getContent();
  }

  @Override
  public String translate(String code) {
    // Scans the option value entries and compares the code against each entry's tag.
    for (BundleEntry entry : question.getColumnValues().get(QuestionColumn.OPTION_VALUE)) {
      if (code != null && code.equals(entry.getTag())) {
        return entry.getValue();
      }
    }
    // Falls back to the code itself when no entry has it as its tag, and for a null code.
    return code;
  }
}
