package com.lorlator.appl.organization;

import java.sql.Connection;

public class OrganizationDao {
  public OrganizationDao(Connection p0) {
    throw new UnsupportedOperationException("OrganizationDao is not implemented");
  }
  public int countMemberships(String a) {
    throw new UnsupportedOperationException("OrganizationDao.countMemberships is not implemented");
  }
  public void findOrganizationsOf(String a) {
    throw new UnsupportedOperationException("OrganizationDao.findOrganizationsOf is not implemented");
  }
  public Object listMemberships(String a) {
    throw new UnsupportedOperationException("OrganizationDao.listMemberships is not implemented");
  }
}
