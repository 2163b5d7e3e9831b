package com.lorlator.appl.appraisal.roles;

public enum Role {
  APPRAISEE;
  public boolean matches(Object a) { return false; }  // TODO return filterEntries(!Role.APPRAISEE.matches(appraisal.getRole())).isEmpty();
}
