package com.lorlator.appl.user;

import java.sql.Connection;

public class UserFactory {
  public static Object getInstance(Connection a) {
    throw new UnsupportedOperationException("UserFactory.getInstance is not implemented");
  }
}
