package com.lorlator.appl;

public enum AccessScope {
  SELECTED_USER;
  private String value;
  private String labelKey;

  public String getValue() {
    return value;
  }

  public String getLabelKey() {
    return labelKey;
  }
}
