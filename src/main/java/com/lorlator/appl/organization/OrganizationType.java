package com.lorlator.appl.organization;

public class OrganizationType {
  private String code;
  public String getCode() { return code; }
  public static Object memberTypes() {
    throw new UnsupportedOperationException("OrganizationType.memberTypes is not implemented");
  }
}
