package com.lorlator.appl.language;

import java.sql.Connection;
import java.util.List;

public class LanguageMapQuery {
  public LanguageMapQuery(Connection p0, Object p1, Object p2) {
    throw new UnsupportedOperationException("LanguageMapQuery is not implemented");
  }
  public Object load(List<String> a) {
    throw new UnsupportedOperationException("LanguageMapQuery.load is not implemented");
  }
}
