package com.lorlator.appl.organization;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

public class OrganizationSaver {
  public static void save(Connection a, Set<String> b, int c, List<Organization2> d, String e) {
    throw new UnsupportedOperationException("OrganizationSaver.save is not implemented");
  }
  public static Object resolve(Connection a, String b) {
    throw new UnsupportedOperationException("OrganizationSaver.resolve is not implemented");
  }
}
