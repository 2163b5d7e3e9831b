package com.lorlator.tx.exam;

/**
 * Outcome of building an exam, passed back to the exam manager by name.
 */
public enum ExamStatus {
  SUCCESS,
  EXPIRED_QUESTIONS,
  TOO_FEW_QUESTIONS
}
