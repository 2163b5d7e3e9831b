package com.lorlator.appl.appraisal;

public class PlanItem {
  private String description;
  private String id;
  public String getDescription() { return description; }
  public String getId() { return id; }
}
