package com.lorlator.appl.manager;

public class DrillDownResult {
  private Object byJobProfile;
  public Object getByJobProfile() { return byJobProfile; }
}
