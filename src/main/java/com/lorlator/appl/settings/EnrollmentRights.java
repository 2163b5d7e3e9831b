package com.lorlator.appl.settings;

public class EnrollmentRights {
  private boolean administrator;
  private boolean manager;
  public boolean isAdministrator() { return administrator; }  // BEAN userRecord.isAdministrator()));
  public boolean isManager() { return manager; }  // BEAN return (userRecord != null && ((userRecord.isManager() && organization.allowsManagerEnrollment()) ||
}
