package com.lorlator.appl.report.wizard;

import java.sql.Connection;
import java.util.List;

public class ReportColumn<T> {

  private Object attributeInfo;
  private boolean aggregate = false;
  private String key;
  private String label;

  public Object getAttributeInfo() {
    return attributeInfo;
  }

  public boolean isAggregate() {
    return aggregate;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  public static List<Object> loadColumns(Connection arg0, String arg1) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:315: this.columns = ReportColumn.loadColumns(connection, this.reportName);
  }

  public static List<Object> loadSortColumns(Connection arg0, String arg1) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:316: this.sortColumns = ReportColumn.loadSortColumns(connection, this.reportName);
  }

  public static List<Object> saveColumns(Connection arg0, String arg1, List<ReportColumn> arg2, List<ReportColumn> arg3) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:382: ReportColumn.saveColumns(connection, this.reportName, this.columns, this.sortColumns);
  }

  public static List<Object> deleteColumns(Connection arg0, String arg1) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:407: ReportColumn.deleteColumns(connection, reportName);
  }
}
