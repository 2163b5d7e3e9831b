package com.lorlator.dao.localized;

/** Works on the option settings of a question. */
public class OptionsHelper {
  private final QuestionDescriptor question;

  public OptionsHelper(QuestionDescriptor question) {
    // Holds the descriptor for its lifetime, and the reference is final.
    this.question = question;
  }
}
