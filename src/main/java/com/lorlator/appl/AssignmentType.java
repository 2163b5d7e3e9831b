package com.lorlator.appl;

public enum AssignmentType {
  FORUM, MANAGER_ASSIGNED, SESSION_CLASS_SCHEDULE_RESOURCES, SESSION_CLASS_SCHEDULE_TUTORS;
  private String code;
  private String titleKey;

  public String getCode() {
    return code;
  }

  public String getTitleKey() {
    return titleKey;
  }
}
