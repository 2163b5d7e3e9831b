package com.lorlator.appl.organization;

import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.core.ContextManager;
import java.sql.Connection;
import java.util.List;
import java.util.Locale;

public class OrgOptions {
  public OrgOptions(boolean p0) { }  // TODO
  public OrgOptions(boolean p0, Locale p1) { }  // TODO
  public Object query(ContextManager a, Connection b, List<AttributeValue> c, Object d, boolean e, List<String> g) { return null; }  // TODO List<String> accessibleIds = options.query(context, connection, values, null,
}
