package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The report option that selects surveys. */
public final class Survey {
  /**
   * The same constant as ReportOptionsKey.SURVEY, under a shorter name.
   */
  public static final ReportOptionsKey KEY = ReportOptionsKey.SURVEY;

  private Survey() {
  }
}
