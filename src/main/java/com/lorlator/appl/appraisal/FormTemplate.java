package com.lorlator.appl.appraisal;

public class FormTemplate {
  private Object fieldOptions;
  private int launchedCount;
  public Object usageCount;
  public Object getFieldOptions() { return fieldOptions; }
  public int getLaunchedCount() { return launchedCount; }
}
