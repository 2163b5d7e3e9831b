package com.lorlator.appl.group;

public class Group {
  public Object Defaults;
}
