package com.lorlator.appl.report.wizard;

import java.util.ArrayList;
import java.util.List;

public class ReportType {

  private String code;
  private List<Object> columns = new ArrayList<>();

  public String getCode() {
    return code;
  }

  public List<Object> getColumns() {
    return columns;
  }

  public boolean requiresDefaultCriteria() {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:289: if (this.reportType.requiresDefaultCriteria()) {
  }
}
