package com.lorlator.dao.localized;

/** Works on the slider settings of a question. */
public class SliderHelper {
  private final QuestionDescriptor question;

  public SliderHelper(QuestionDescriptor question) {
    // Holds the descriptor for its lifetime, and the reference never changes.
    this.question = question;
  }
}
