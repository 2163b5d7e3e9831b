package com.lorlator.dao.localized;

/**
 * The texts that a saved question detail writes back into its question descriptor: the question
 * text and hint, the feedback on an answer and the explanation (remediation).
 */
public abstract class QuestionPart {
  protected final QuestionDescriptor question;

  /**
   * The question is null only in CourseTransformer's report form, and there every setter below
   * throws.
   */
  protected QuestionPart(QuestionDescriptor question) {
    this.question = question;
  }

  public void setText(String text) {
    question.setText(text);
  }

  public void setHint(String hint) {
    question.setHint(hint);
  }

  public void setFeedback(String feedback) {
    // Feedback goes to the feedback key. The explanation goes to the extra key, which ChoiceHelper
    // returns as the author.
    question.setFeedbackKey(feedback);
  }

  public void setExplanation(String explanation) {
    question.setExtraKey(explanation);
  }
}
