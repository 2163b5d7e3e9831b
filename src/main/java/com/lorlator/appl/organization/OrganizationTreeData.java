package com.lorlator.appl.organization;

public class OrganizationTreeData {
  public static Object of(Object a) {
    throw new UnsupportedOperationException("OrganizationTreeData.of is not implemented");
  }
}
