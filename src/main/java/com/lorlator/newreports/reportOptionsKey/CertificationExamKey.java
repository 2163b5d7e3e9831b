package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The report option that selects certification exams. */
public final class CertificationExamKey {
  /**
   * The same constant as ReportOptionsKey.CERTIFICATION_EXAM, under a shorter name.
   */
  public static final ReportOptionsKey KEY = ReportOptionsKey.CERTIFICATION_EXAM;

  private CertificationExamKey() {
  }
}
