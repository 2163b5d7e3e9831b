package com.lorlator.appl.signer;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class SignerInfo {
  private String displayName;
  public static boolean exists(Connection a, String b) { return false; }  // TODO if (SignerInfo.exists(conn, this.iconPath)) {
  public String getDisplayName() { return displayName; }  // BEAN SignatureWidget referenceWidget = new SignatureWidget(decrypt(-6920, -1554),decrypt(-6915, 5411),dis
  public static Map<String, String> loadNames(Connection a, List<String> b) { return null; }  // TODO Map<String, String> names = SignerInfo.loadNames(connection, codes);
  public static Object resolve(ContextManager a, Connection b, String c, UserContext d) { return null; }  // TODO iconUrl = SignerInfo.resolve(contextManager, conn, iconPath, userContext).getValue();
}
