package com.lorlator.appl.organization;

import com.lorlator.appl.user.User2;

public class OrganizationDisplay {
  public OrganizationDisplay(String p0) {
    throw new UnsupportedOperationException("OrganizationDisplay is not implemented");
  }
  public void configure(User2 a, int b, int c) {
    throw new UnsupportedOperationException("OrganizationDisplay.configure is not implemented");
  }
  public Object toMap() {
    throw new UnsupportedOperationException("OrganizationDisplay.toMap is not implemented");
  }
}
