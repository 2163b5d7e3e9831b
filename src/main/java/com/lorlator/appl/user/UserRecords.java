package com.lorlator.appl.user;

import java.sql.Connection;

public class UserRecords {
  public UserRecords(Connection p0) { }  // TODO
  public void delete(String a) { }  // TODO new UserRecords(connection).delete(DefaultDataSetup.lockedAccountLogin);
  public Object exists(String a) { return null; }  // TODO boolean userExists = new UserRecords(connection).exists(DefaultDataSetup.lockedAccountLogin);
}
