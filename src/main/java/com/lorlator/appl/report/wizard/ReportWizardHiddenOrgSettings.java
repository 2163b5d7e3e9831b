package com.lorlator.appl.report.wizard;

import com.lorlator.model.ObjectType;

/**
 * The hidden organization settings of a wizard report, kept as a permission object of the report.
 */
public class ReportWizardHiddenOrgSettings {

  private final String objectId;

  public ReportWizardHiddenOrgSettings(String objectId) {
    this.objectId = objectId;
  }

  public String getObjectId() {
    return objectId;
  }

  public ObjectType getObjectType() {
    return ObjectType.REPORT_WIZARD;
  }
}
