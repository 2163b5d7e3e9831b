package com.lorlator.appl.user;

import java.sql.Connection;

public class UserRecords {
  public UserRecords(Connection p0) {
    throw new UnsupportedOperationException("UserRecords is not implemented");
  }
  public void delete(String a) {
    throw new UnsupportedOperationException("UserRecords.delete is not implemented");
  }
  public Object exists(String a) {
    throw new UnsupportedOperationException("UserRecords.exists is not implemented");
  }
}
