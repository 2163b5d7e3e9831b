package com.lorlator.newreports;

/** Thrown when a report stops before its end, as when a page is full. */
public class ReportInterruptedException extends RuntimeException {

  /**
   * Unchecked, so it can leave generate without being declared there.
   */
  public ReportInterruptedException(String message) {
    super(message);
  }
}
