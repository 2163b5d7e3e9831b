package com.lorlator.dao.localized;

/** The texts of a rating question with its label and calibration, written into the descriptor. */
public class ItemRecord extends QuestionPart {
  private String label;
  private String calibration;

  public ItemRecord(QuestionDescriptor question) {
    super(question);
  }

  /** The label is the question's title. */
  public void setLabel(String label) {
    this.label = label;
    // The label is kept here and also written to the descriptor. getLabel returns the last value
    // set, not one read back.
    question.setTitleKey(label);
  }

  /** The calibration is the question's option text. */
  public void setCalibration(String calibration) {
    this.calibration = calibration;
    // Writes the same option key as CourseKeyExtractor.setPointsText.
    question.setOptionKey(calibration);
  }

  public String getLabel() {
    return label;
  }

  public String getCalibration() {
    return calibration;
  }
}
