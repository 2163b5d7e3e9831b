package com.lorlator.appl.organization;

public class OrganizationType {
  private String code;
  public String getCode() { return code; }  // BEAN params.add(new IntParam2(type.getCode()));
  public static Object memberTypes() { return null; }  // TODO OrganizationType [] types = OrganizationType.memberTypes();
}
