package com.lorlator.appl.organization;

public class OrganizationTreeData {
  public static Object of(Object a) { return null; }  // TODO node.setData(OrganizationTreeData.of(orgDisplay.toMap()));
}
