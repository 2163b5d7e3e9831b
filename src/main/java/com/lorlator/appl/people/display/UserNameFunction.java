package com.lorlator.appl.people.display;

import com.lorlator.appl.user.name.NameFormat;

public class UserNameFunction {
  public UserNameFunction(NameFormat p0) {
    throw new UnsupportedOperationException("UserNameFunction is not implemented");
  }
}
