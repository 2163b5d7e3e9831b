package com.lorlator.appl.report.wizard;

public enum ReportWizardError {
  DESCRIPTION_TOO_LONG, IDENTIFIER_TOO_LONG, INVALID_IDENTIFIER, NO_COLUMN_SELECTED, NO_SUCH_REPORT;

  public static ReportWizardError parse(String arg0) {
    // LOGIC tx/report/wizard/Form.java:41: final ReportWizardError error = ReportWizardError.parse(errorStr);
  }
}
