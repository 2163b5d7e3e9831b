package com.lorlator.appl.user;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

public class UserDirectory {
  public Map<String, User2> loadNames(Connection a, Collection<String> b) {
    throw new UnsupportedOperationException("UserDirectory.loadNames is not implemented");
  }
}
