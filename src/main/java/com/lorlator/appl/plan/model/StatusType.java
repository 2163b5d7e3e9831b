package com.lorlator.appl.plan.model;

public class StatusType {
  private String labelKey;
  public String getLabelKey() { return labelKey; }  // BEAN SelectOption selectoption = new SelectOption(resourcebundle.getString(statustype.getLabelKey()), sta
  public Object name() { return null; }  // TODO SelectOption selectoption = new SelectOption(resourcebundle.getString(statustype.getLabelKey()), sta
  public static Object values() { return null; }  // TODO StatusType astatustype[] = StatusType.values();
}
