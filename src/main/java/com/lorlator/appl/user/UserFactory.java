package com.lorlator.appl.user;

import java.sql.Connection;

public class UserFactory {
  public static Object getInstance(Connection a) { return null; }  // TODO User user =UserFactory.getInstance(connection).newUser(firstName, password, connection);
}
