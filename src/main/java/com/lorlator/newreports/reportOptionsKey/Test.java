package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The report option that selects tests. */
public final class Test {
  /**
   * The same constant as ReportOptionsKey.TEST, under a shorter name.
   */
  public static final ReportOptionsKey KEY = ReportOptionsKey.TEST;

  private Test() {
  }
}
