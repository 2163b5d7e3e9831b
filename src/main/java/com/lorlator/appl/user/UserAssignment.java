package com.lorlator.appl.user;

public class UserAssignment {
  private boolean administrator;
  public boolean isAdministrator() { return administrator; }  // BEAN boolean isAdmin = cntx.assignment().isPresent() && ((UserAssignment) cntx.assignment().get()).isAdmi
}
