package com.lorlator.dao.localized;

/** Works on the feedback texts of a question. */
public class FeedbackHelper {
  private final QuestionDescriptor question;

  public FeedbackHelper(QuestionDescriptor question) {
    // Holds the descriptor for its lifetime, and the reference is final.
    this.question = question;
  }
}
