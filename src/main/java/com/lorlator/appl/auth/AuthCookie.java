package com.lorlator.appl.auth;

import com.lorlator.core.ContextManager;

public class AuthCookie {
  private String userId;
  public String getUserId() { return userId; }  // BEAN user = User2.load(contextManager, conn, authCookie.getUserId(), true);
  public boolean isValid(ContextManager a) { return false; }  // TODO if (authCookie.isValid(contextManager)) {
  public static Object parse(String a) { return null; }  // TODO return AuthCookie.parse(cookie.getValue());
}
