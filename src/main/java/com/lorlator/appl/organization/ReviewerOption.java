package com.lorlator.appl.organization;

import java.util.ResourceBundle;

public enum ReviewerOption {
  INHERIT, REVIEWER;
  private Object value;
  private boolean reviewer;
  public String getDescription(ResourceBundle a, Organization2 b) { return null; }  // TODO ReviewerOption.INHERIT.getDescription(bundle, parentOrganizationData));
  public String getLabel(ResourceBundle a) { return null; }  // TODO .getLabel(bundle));
  public Object getNote(ResourceBundle a, Organization2 b) { return null; }  // TODO .getNote(bundle, parentOrganizationData));
  public Object getValue() { return value; }  // BEAN .getValue(), currentSetting == ReviewerOption.INHERIT, ReviewerOption.INHERIT
  public boolean isReviewer() { return reviewer; }  // BEAN .getValue(), currentSetting.isReviewer(),
}
