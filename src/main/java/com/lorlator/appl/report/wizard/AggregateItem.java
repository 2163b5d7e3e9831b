package com.lorlator.appl.report.wizard;

import java.sql.Connection;
import java.util.Collection;

public class AggregateItem {

  private boolean count = false;
  private boolean percentage = false;
  private boolean countDistinct = false;
  private boolean min = false;
  private boolean max = false;
  private boolean sum = false;
  private boolean groupBy = false;
  private int functionCount = 0;
  private String reportName;
  private ReportColumn column;

  public AggregateItem(String reportName, ReportColumn column) {
    this.reportName = reportName;
    this.column = column;
  }

  public AggregateItem() {
  }

  public boolean isCount() {
    return count;
  }

  public boolean isPercentage() {
    return percentage;
  }

  public boolean isCountDistinct() {
    return countDistinct;
  }

  public boolean isMin() {
    return min;
  }

  public boolean isMax() {
    return max;
  }

  public boolean isSum() {
    return sum;
  }

  public boolean isGroupBy() {
    return groupBy;
  }

  public int getFunctionCount() {
    return functionCount;
  }

  public static Object load(Connection arg0, String arg1) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:318: this.aggregates = AggregateItem.load(connection, this.reportName);
  }

  public static Object save(Connection arg0, String arg1, Collection<AggregateItem> arg2) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:384: AggregateItem.save(connection, this.reportName, this.aggregates.values());
  }

  public static Object delete(Connection arg0, String arg1) {
    // LOGIC appl/report/wizard/ReportWizardDAO.java:406: AggregateItem.delete(connection, reportName);
  }
}
