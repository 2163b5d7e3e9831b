package com.lorlator.appl.organization;

import java.sql.Connection;

public class OrganizationAction {
  public void create(Connection a, Organization2 b, Object c) {
    throw new UnsupportedOperationException("OrganizationAction.create is not implemented");
  }
  public Organization2 findOrganization(Connection a, String b) {
    throw new UnsupportedOperationException("OrganizationAction.findOrganization is not implemented");
  }
}
