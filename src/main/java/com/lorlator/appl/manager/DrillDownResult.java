package com.lorlator.appl.manager;

public class DrillDownResult {
  private Object byJobProfile;
  public Object getByJobProfile() { return byJobProfile; }  // BEAN JobProfileDrillDownData drillData = drillDownData != null ? drillDownData.getByJobProfile().get(id) 
}
