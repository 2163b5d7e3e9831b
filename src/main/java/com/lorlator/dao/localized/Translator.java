package com.lorlator.dao.localized;

import com.lorlator.appl.questionpool.LookupValue;

import java.util.List;

/**
 * The texts of a localized item in its language: author, summary and body, and translated values;
 * saving a question writes its texts and values through it.
 */
public abstract class Translator extends QuestionPart {

  /**
   * Bound to one question: the descriptor goes to the question part, so every text and value read
   * here belongs to that question.
   */
  protected Translator(QuestionDescriptor question) {
    super(question);
  }

  public abstract String getAuthor();

  public abstract String getSummary();

  public abstract String getBody();

  /** The text for the value in this language; the value itself when there is none. */
  public abstract String translate(String value);

  /** Stores the values of the item. */
  public abstract void setLookupValues(List<LookupValue> values);
}
