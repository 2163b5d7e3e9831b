package com.lorlator.dao.localized;

/** Works on the value ranges of a question. */
public class CourseTransformer extends QuestionPart {

  /** Position (section, question) and item of a question shown as a report column. */
  public int sectionNo;
  public int questionNo;
  public String itemId;

  public CourseTransformer(QuestionDescriptor question) {
    super(question);
  }

  public CourseTransformer(int sectionNo, int questionNo, String itemId) {
    // This form has no descriptor, so the inherited setters would throw here. It only carries a
    // report column position.
    super(null);
    this.sectionNo = sectionNo;
    this.questionNo = questionNo;
    this.itemId = itemId;
  }
}
