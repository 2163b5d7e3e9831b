package com.lorlator.appl.settings;

public class EnrollmentRights {
  private boolean administrator;
  private boolean manager;
  public boolean isAdministrator() { return administrator; }
  public boolean isManager() { return manager; }
}
