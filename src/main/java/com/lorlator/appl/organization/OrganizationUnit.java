package com.lorlator.appl.organization;

public class OrganizationUnit {
  private String name;
  public String getName() { return name; }
}
