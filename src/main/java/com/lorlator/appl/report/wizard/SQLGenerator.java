package com.lorlator.appl.report.wizard;

import java.util.List;

public class SQLGenerator {


  public List<Object> getTables(ReportWizardDAO arg0) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:326: Iterator iterator = (new SQLGenerator()).getTables(this).iterator();
  }
}
