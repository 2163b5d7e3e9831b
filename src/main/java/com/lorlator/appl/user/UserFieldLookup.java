package com.lorlator.appl.user;

import java.sql.Connection;

public class UserFieldLookup {
  public static String getDescription(Connection a, int b, String c) { return null; }  // TODO pnf = UserFieldLookup.getDescription(con, 1, pnf);
}
