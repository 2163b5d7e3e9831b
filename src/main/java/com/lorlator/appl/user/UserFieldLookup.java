package com.lorlator.appl.user;

import java.sql.Connection;

public class UserFieldLookup {
  public static String getDescription(Connection a, int b, String c) {
    throw new UnsupportedOperationException("UserFieldLookup.getDescription is not implemented");
  }
}
