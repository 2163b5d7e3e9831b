package com.lorlator.appl.appraisal;

public class PlanEntry {
  public Object details;
  public Object how;
  public Object id;
  public Object index;
  public Object itemId;
  public Object measure;
  public Object objectives;
  public Object targetDate;
}
