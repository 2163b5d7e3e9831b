package com.lorlator.dao.localized;

/** Works on the scores of a question. */
public class ScoreHelper {
  private final QuestionDescriptor question;

  public ScoreHelper(QuestionDescriptor question) {
    // Holds the descriptor it was built for, and the reference is final.
    this.question = question;
  }
}
