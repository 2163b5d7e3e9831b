package com.lorlator.dao.localized;

/** Works on the value ranges of a question. */
public class CourseTransformer extends QuestionPart {

  public CourseTransformer(QuestionDescriptor question) {
    super(question);
  }
}
