package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The report option that selects question pools. */
public final class QuestionPools {
  /**
   * The same constant as ReportOptionsKey.QUESTION_POOLS, under a shorter name.
   */
  public static final ReportOptionsKey KEY = ReportOptionsKey.QUESTION_POOLS;

  private QuestionPools() {
  }
}
