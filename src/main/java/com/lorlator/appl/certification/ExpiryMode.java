package com.lorlator.appl.certification;

public enum ExpiryMode {
  FIXED_EXPIRE_DATE, NEVER, VALID_PERIOD;
  private String value;
  private String labelKey;

  public String getValue() {
    return value;
  }

  public String getLabelKey() {
    return labelKey;
  }
}
