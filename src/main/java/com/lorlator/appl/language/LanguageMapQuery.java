package com.lorlator.appl.language;

import java.sql.Connection;
import java.util.List;

public class LanguageMapQuery {
  public LanguageMapQuery(Connection p0, Object p1, Object p2) { }  // TODO
  public Object load(List<String> a) { return null; }  // TODO langMap = q.load(Collections.singletonList(testId)).row(testId);
}
