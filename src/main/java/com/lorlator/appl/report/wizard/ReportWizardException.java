package com.lorlator.appl.report.wizard;

public class ReportWizardException extends RuntimeException {

  private ReportWizardError arg0;

  public ReportWizardException(ReportWizardError arg0) {
    this.arg0 = arg0;
  }

  public ReportWizardException() {
  }

  public static Object trace(String arg0) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:283: ReportWizardException.trace(decode(9575, -8477));
  }
}
