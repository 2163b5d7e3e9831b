package com.lorlator.appl.review.objective;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

public class ObjectiveBatch {
  public ObjectiveBatch(ContextManager p0, Connection p1) {
    throw new UnsupportedOperationException("ObjectiveBatch is not implemented");
  }
}
