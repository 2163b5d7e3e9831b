package com.lorlator.appl.usersearch;

import com.lorlator.core.ContextManager;
import com.lorlator.security.ResultFactory;

import java.sql.Connection;
import java.util.List;

public class UserAssigner {
  public static void unassignUsers(Connection a, ContextManager b, ResultFactory c, String d, String e) {
    throw new UnsupportedOperationException("UserAssigner.unassignUsers is not implemented");
  }
  public static Object assignUsers(Connection a, ContextManager b, String c, String d, String e, Object g, List<String> h, Object k) {
    throw new UnsupportedOperationException("UserAssigner.assignUsers is not implemented");
  }
}
