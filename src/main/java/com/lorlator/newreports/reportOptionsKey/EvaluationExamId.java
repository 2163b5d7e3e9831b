package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The report option that selects evaluation exams. */
public final class EvaluationExamId {
  /**
   * The same constant as ReportOptionsKey.EVALUATION_EXAM, under another name.
   */
  public static final ReportOptionsKey KEY = ReportOptionsKey.EVALUATION_EXAM;

  private EvaluationExamId() {
  }
}
