package com.lorlator.appl.organization;

import java.sql.Connection;

public class OrganizationDao {
  public OrganizationDao(Connection p0) { }  // TODO
  public int countMemberships(String a) { return 0; }  // TODO int numOrganizations = qdao.countMemberships(this.user.getId());
  public void findOrganizationsOf(String a) { }  // TODO qdao.findOrganizationsOf(this.user.getId());
  public Object listMemberships(String a) { return null; }  // TODO .listMemberships(this.user.getId())
}
