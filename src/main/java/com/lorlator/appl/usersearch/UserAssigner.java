package com.lorlator.appl.usersearch;
import java.util.List;

import com.lorlator.core.ContextManager;
import com.lorlator.security.ResultFactory;
import java.sql.Connection;

public class UserAssigner {
  public static void unassignUsers(Connection a, ContextManager b, ResultFactory c, String d, String e) { }  // TODO UserAssigner.unassignUsers(conn, cm, results, id, username);
  public static Object assignUsers(Connection a, ContextManager b, String c, String d, String e, Object g, List<String> h, Object k) { return null; }  // TODO if (!UserAssigner.assignUsers(conn, ContextManager.getInstance(), username, requestUser.getOrgId(), 
}
