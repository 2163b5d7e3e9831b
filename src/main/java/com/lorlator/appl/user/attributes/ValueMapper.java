package com.lorlator.appl.user.attributes;

public class ValueMapper {
  public ValueMapper(UserField p0, String p1) { }  // TODO
}
