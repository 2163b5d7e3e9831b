package com.lorlator.appl.organization;

import java.sql.Connection;

public class OrganizationAction {
  public void create(Connection a, Organization2 b, Object c) { }  // TODO ac.create(connection, organization, null);
  public Organization2 findOrganization(Connection a, String b) { return null; }  // TODO Organization2 attribute = organizationAction.findOrganization(connection, attributeId);
}
