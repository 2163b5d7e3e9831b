package com.lorlator.appl.text;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import java.sql.Connection;

public class TextResource {
  public static Object load(ContextManager a, Connection b, String c, UserContext d) { return null; }  // TODO this.translatedReference = TextResource.load(this.session, connection, this.reference, this.resolver
}
