package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.ResourceBundle;

public class UserDataFields {
  public static String getObjectType(int a) {
    throw new UnsupportedOperationException("UserDataFields.getObjectType is not implemented");
  }
  public static Object renderLookup(ContextManager a, Connection b, String c, UserSession d, ResourceBundle e, StringBuilder g, String h, int k, String m, int n, Object p, boolean q) {
    throw new UnsupportedOperationException("UserDataFields.renderLookup is not implemented");
  }
}
