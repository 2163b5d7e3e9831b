package com.lorlator.appl.organization;

import com.lorlator.appl.user.User2;

public class OrganizationDisplay {
  public OrganizationDisplay(String p0) { }  // TODO
  public void configure(User2 a, int b, int c) { }  // TODO orgDisplay.configure(u, getUserLevel(u), 0);
  public Object toMap() { return null; }  // TODO node.setData(OrganizationTreeData.of(orgDisplay.toMap()));
}
