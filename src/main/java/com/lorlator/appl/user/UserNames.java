package com.lorlator.appl.user;

public class UserNames {
  public Object resolver;
}
