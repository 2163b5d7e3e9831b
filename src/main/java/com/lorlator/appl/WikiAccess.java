package com.lorlator.appl;

public enum WikiAccess {
  CONFLUENCE_USERS_ONLY, ENROLLED_USERS_ONLY, PUBLIC;
  private String value;

  public String getValue() {
    return value;
  }
}
