package com.lorlator.appl.text;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

public class TextResource {
  public static Object load(ContextManager a, Connection b, String c, UserContext d) {
    throw new UnsupportedOperationException("TextResource.load is not implemented");
  }
}
