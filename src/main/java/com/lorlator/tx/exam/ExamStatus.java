package com.lorlator.tx.exam;

/**
 * Outcome of building an exam, passed back to the exam manager by name.
 */
public enum ExamStatus {
  SUCCESS,
  EXPIRED_QUESTIONS,
  TOO_FEW_QUESTIONS;

  /** Bundle key of the message the exam manager shows for the status. */
  public String getMessageKey() {
    // Default-locale lower case; e.g. TOO_FEW_QUESTIONS gives
    // examManager.status.too_few_questions.
    return "examManager.status." + name().toLowerCase();
  }
}
