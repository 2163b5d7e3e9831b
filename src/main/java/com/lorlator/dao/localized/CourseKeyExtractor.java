package com.lorlator.dao.localized;

/** Works on the order of the items of a question. */
public class CourseKeyExtractor {
  private final QuestionDescriptor question;

  public CourseKeyExtractor(QuestionDescriptor question) {
    this.question = question;
  }
}
