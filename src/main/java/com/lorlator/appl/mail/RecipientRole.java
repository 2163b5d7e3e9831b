package com.lorlator.appl.mail;

import java.util.ResourceBundle;

public enum RecipientRole {
  APPRAISER, APPROVER, COURSE_INSTRUCTORS, DIRECT_APPRAISER, EXTERNAL_EMAILS, HR_MANAGER, ORG_APPROVER, PARTICIPANT, SPECIFIC_USER, SUPER_APPRAISER, SYSTEM_ADMINISTRATOR, SYSTEM_APPROVER;
  private String fieldName;
  public String getFieldName() { return fieldName; }
  public String getLabel(ResourceBundle a) {
    throw new UnsupportedOperationException("RecipientRole.getLabel is not implemented");
  }
}
