package com.lorlator.appl.appraisal.roles;

public enum Role {
  APPRAISEE;
  public boolean matches(Object a) {
    throw new UnsupportedOperationException("Role.matches is not implemented");
  }
}
