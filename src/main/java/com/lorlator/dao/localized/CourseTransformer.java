package com.lorlator.dao.localized;

/** Works on the value ranges of a question. */
public class CourseTransformer {
  private final QuestionDescriptor question;

  public CourseTransformer(QuestionDescriptor question) {
    this.question = question;
  }
}
