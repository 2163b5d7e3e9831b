package com.lorlator.dao.localized;

/** Works on the matching pairs of a question. */
public class MatchHelper {
  private final QuestionDescriptor question;

  public MatchHelper(QuestionDescriptor question) {
    // Holds the descriptor it was built for, and the reference never changes.
    this.question = question;
  }
}
