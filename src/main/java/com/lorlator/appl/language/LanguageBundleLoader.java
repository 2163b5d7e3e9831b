package com.lorlator.appl.language;

import java.sql.Connection;

public class LanguageBundleLoader {
  public LanguageBundleLoader(Connection p0, Object p1, Object p2, Object p3, Object p4) {
    throw new UnsupportedOperationException("LanguageBundleLoader is not implemented");
  }
}
