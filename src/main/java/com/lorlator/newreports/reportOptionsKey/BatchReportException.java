package com.lorlator.newreports.reportOptionsKey;

import java.io.IOException;

/** Thrown when a scheduled report could not be made. */
public class BatchReportException extends IOException {

  /**
   * An IOException, so callers that handle IOException also catch this.
   */
  public BatchReportException(String message) {
    super(message);
  }
}
