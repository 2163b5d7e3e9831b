package com.lorlator.appl.m;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import java.sql.Connection;

import com.lorlator.appl.certification.CertificateBean;

public class AttributeResolver {
  public AttributeResolver(CertificateBean p0) { }  // TODO
  public void resolve(ContextManager a, Connection b, Object c, AssignmentInfo d, User2 e) { }  // TODO .resolve(context.getContextManager(), con, objectiveInfo.userId(), objectiveInfo, context.assignment
}
