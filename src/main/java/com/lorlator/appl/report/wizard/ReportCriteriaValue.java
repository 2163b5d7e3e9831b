package com.lorlator.appl.report.wizard;

import com.lorlator.core.ContextManager;
import java.sql.Connection;
import java.util.List;

public class ReportCriteriaValue {

  private Object field;
  private String value;
  private String column;
  private String[] arg1;
  private String arg2;
  private Object null;

  public ReportCriteriaValue(ReportColumn column, String[] arg1, String arg2, Object null) {
    this.column = column;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.null = null;
  }

  public ReportCriteriaValue() {
  }

  public Object getField() {
    return field;
  }

  public String getValue() {
    return value;
  }

  public String getColumn() {
    return column;
  }

  public static Object save(Connection arg0, String arg1, List<ReportCriteriaValue> arg2) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:383: ReportCriteriaValue.save(connection, this.reportName, this.criteriaValues);
  }

  public static Object delete(Connection arg0, String arg1) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:405: ReportCriteriaValue.delete(connection, reportName);
  }

  public static Object load(Connection arg0, String arg1, ContextManager arg2, String arg3) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:314: this.criteriaValues = ReportCriteriaValue.load(connection, this.reportName, manager, userId);
  }
}
