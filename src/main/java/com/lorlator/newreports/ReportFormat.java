package com.lorlator.newreports;

import javax.servlet.http.HttpServletResponse;

/** The output formats of a report. */
public enum ReportFormat {
  HTML("text/html", "html", false),
  CSV("text/csv", "csv", true),
  SPREADSHEET("application/vnd.ms-excel", "xls", true);

  private final String contentType;
  private final String extension;
  private final boolean download;

  ReportFormat(String contentType, String extension, boolean download) {
    this.contentType = contentType;
    this.extension = extension;
    this.download = download;
  }

  /** The format of the name (any case); HTML when the name is blank or unknown. */
  public static ReportFormat fromName(String name) {
    if (name != null) {
      for (ReportFormat format : values()) {
        // The name is trimmed and case is ignored, so " csv " gives CSV.
        if (format.name().equalsIgnoreCase(name.trim())) {
          return format;
        }
      }
    }
    return HTML;
  }

  /**
   * Same as fromName.
   */
  public static ReportFormat fromString(String name) {
    return fromName(name);
  }

  /** Sets the content type and, for files, the name the report is saved under. */
  public void setResponseHeaders(HttpServletResponse response, String reportId) {
    // The charset is always UTF-8, whatever the format.
    response.setContentType(contentType + "; charset=UTF-8");
    if (download) {
      // Only the download formats name a file. The report id goes in unchanged, so R314 as a CSV
      // becomes R314.csv.
      response.setHeader("Content-Disposition", "attachment; filename=\"" + reportId + "." + extension + "\"");
    }
  }
}
