package com.lorlator.appl.auth;

import com.lorlator.core.ContextManager;

public class AuthCookie {
  private String userId;
  public String getUserId() { return userId; }
  public boolean isValid(ContextManager a) {
    throw new UnsupportedOperationException("AuthCookie.isValid is not implemented");
  }
  public static Object parse(String a) {
    throw new UnsupportedOperationException("AuthCookie.parse is not implemented");
  }
}
