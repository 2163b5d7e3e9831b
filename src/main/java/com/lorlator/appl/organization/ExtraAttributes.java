package com.lorlator.appl.organization;

import java.sql.Connection;
import java.util.HashSet;

public class ExtraAttributes {
  public ExtraAttributes(Connection p0) { }  // TODO
  public Object fetch(String a) { return null; }  // TODO Organization2.setAttributes(new ExtraAttributes(connection).fetch(Organization2.getId()));
  public Object fetchAll(HashSet<String> a) { return null; }  // TODO Map attrMap = new ExtraAttributes(connection).fetchAll(Sets.newHashSet(filteredOrgs));
}
