package com.lorlator.appl.user;

import java.sql.Connection;

public class UserLoginDao {
  public UserLoginDao(Connection p0) { }  // TODO
  public void recordFailedLogin(Object a) { }  // TODO dao.recordFailedLogin(user.f());
}
