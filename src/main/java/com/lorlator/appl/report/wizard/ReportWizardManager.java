package com.lorlator.appl.report.wizard;

import com.lorlator.core.ContextManager;

public class ReportWizardManager {


  public static String getColumn(String arg0) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:290: ReportColumn column = ReportWizardManager.getColumn(decode(9556, 18292));
  }

  public static String getReportType(String arg0) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:595: this.reportType = ReportWizardManager.getReportType(typeCode);
  }

  public static String getDefaultReportType(ContextManager arg0) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:175: this.reportType = ReportWizardManager.getDefaultReportType(manager);
  }
}
