package com.lorlator.appl.report.wizard;

public class ReportColumnInstance {

  private String column;
  private String arg1;
  private boolean false;

  public ReportColumnInstance(ReportColumn column, String arg1, boolean false) {
    this.column = column;
    this.arg1 = arg1;
    this.false = false;
  }

  public ReportColumnInstance() {
  }

  public String getColumn() {
    return column;
  }
}
