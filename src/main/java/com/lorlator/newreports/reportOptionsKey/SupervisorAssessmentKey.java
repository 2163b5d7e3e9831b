package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The report option that selects supervisor assessments. */
public final class SupervisorAssessmentKey {
  /**
   * The same constant as ReportOptionsKey.SUPERVISOR_ASSESSMENT, under a shorter name.
   */
  public static final ReportOptionsKey KEY = ReportOptionsKey.SUPERVISOR_ASSESSMENT;

  private SupervisorAssessmentKey() {
  }
}
