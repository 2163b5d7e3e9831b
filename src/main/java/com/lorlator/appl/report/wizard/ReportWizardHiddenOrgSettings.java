package com.lorlator.appl.report.wizard;

public class ReportWizardHiddenOrgSettings {

  private String objectId;
  private String objectType;

  public ReportWizardHiddenOrgSettings(String objectId) {
    this.objectId = objectId;
  }

  public ReportWizardHiddenOrgSettings() {
  }

  public String getObjectId() {
    return objectId;
  }

  public String getObjectType() {
    return objectType;
  }
}
