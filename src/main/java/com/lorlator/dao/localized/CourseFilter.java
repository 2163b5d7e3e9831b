package com.lorlator.dao.localized;

/** Works on the tags of a question. */
public class CourseFilter {
  private final QuestionDescriptor question;

  /**
   * Holds the descriptor it was built for, and never reassigns it.
   */
  public CourseFilter(QuestionDescriptor question) {
    this.question = question;
  }
}
