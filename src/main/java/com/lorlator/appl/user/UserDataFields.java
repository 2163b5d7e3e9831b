package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;
import java.sql.Connection;
import java.util.ResourceBundle;

public class UserDataFields {
  public static String getObjectType(int a) { return null; }  // TODO , UserDataFields.getObjectType(index)
  public static Object renderLookup(ContextManager a, Connection b, String c, UserSession d, ResourceBundle e, StringBuilder g, String h, int k, String m, int n, Object p, boolean q) { return null; }  // TODO UserDataFields.renderLookup(pageContext.getContextManager()
}
