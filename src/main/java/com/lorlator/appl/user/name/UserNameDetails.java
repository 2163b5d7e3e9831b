package com.lorlator.appl.user.name;

public class UserNameDetails {
  public UserNameDetails(String p0, String p1, String p2, String p3, Object p4, Object p5, Object p6) { }  // TODO
}
