package com.lorlator.appl.organization;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.sql.Connection;

public enum ChangeType {
  ADD, DELETE, UPDATE;
  public void apply(ContextManager a, Connection b, UserSession c, Organization2 d, String e, boolean g) {
    throw new UnsupportedOperationException("ChangeType.apply is not implemented");
  }
}
