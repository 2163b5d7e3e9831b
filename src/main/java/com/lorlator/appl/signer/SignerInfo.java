package com.lorlator.appl.signer;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class SignerInfo {
  private String displayName;
  public static boolean exists(Connection a, String b) {
    throw new UnsupportedOperationException("SignerInfo.exists is not implemented");
  }
  public String getDisplayName() { return displayName; }
  public static Map<String, String> loadNames(Connection a, List<String> b) {
    throw new UnsupportedOperationException("SignerInfo.loadNames is not implemented");
  }
  public static Object resolve(ContextManager a, Connection b, String c, UserContext d) {
    throw new UnsupportedOperationException("SignerInfo.resolve is not implemented");
  }
}
