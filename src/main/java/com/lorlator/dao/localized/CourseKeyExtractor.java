package com.lorlator.dao.localized;

/** Works on the order of the items of a question. */
public class CourseKeyExtractor extends QuestionPart {

  public CourseKeyExtractor(QuestionDescriptor question) {
    super(question);
  }

  /** The points of a score question, as entered, are its option text. */
  public void setPointsText(String pointsText) {
    // Uses the same option key as ItemRecord's calibration, so whichever is set last wins.
    question.setOptionKey(pointsText);
  }
}
