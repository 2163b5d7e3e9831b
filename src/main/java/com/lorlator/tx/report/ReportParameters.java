package com.lorlator.tx.report;

/**
 * Marker of the report parameters set for the running installation (null while none is set).
 */
public final class ReportParameters {

  private static volatile String marker;

  private ReportParameters() {
  }

  public static String getMarker() {
    return marker;
  }

  public static void setMarker(String value) {
    marker = value;
  }
}
