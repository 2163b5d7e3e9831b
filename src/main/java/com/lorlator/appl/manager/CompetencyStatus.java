package com.lorlator.appl.manager;

public enum CompetencyStatus {
  COMPLETED, COMPLETION_AT_RISK, NOT_COMPLETE;
  private Object cssClass;
  private String labelKey;
  public Object getCssClass() { return cssClass; }  // BEAN return getCompetencyStatus().getCssClass();
  public String getLabelKey() { return labelKey; }  // BEAN return getCompetencyStatus().getLabelKey();
}
