package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The organization option: its request parameters start with the prefix. */
public final class Organization {
  /**
   * Taken from the enum's toString, so it changes if that does.
   */
  public static final String PREFIX = ReportOptionsKey.ORGANIZATION.toString();

  private Organization() {
  }
}
