package com.lorlator.appl.m;

import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

public class AttributeResolver {
  public AttributeResolver(CertificateBean p0) {
    throw new UnsupportedOperationException("AttributeResolver is not implemented");
  }
  public void resolve(ContextManager a, Connection b, Object c, AssignmentInfo d, User2 e) {
    throw new UnsupportedOperationException("AttributeResolver.resolve is not implemented");
  }
}
