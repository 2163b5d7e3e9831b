package com.lorlator.appl.assessment;

import java.util.TimeZone;

public class CourseEntry {

  private Object remark;
  private String userId;
  private String status;
  private String entryId;
  private Object pid;
  private String lastName;
  private String firstName;
  private Object detail;
  private String exclusionKey;
  private String userKey;
  private String attemptKey;
  private Object selectionState;
  private String recordKey;

  public Object getRemark() {
    return remark;
  }

  public String getUserId() {
    return userId;
  }

  public String getStatus() {
    return status;
  }

  public String getEntryId() {
    return entryId;
  }

  public Object getPid() {
    return pid;
  }

  public String getLastName() {
    return lastName;
  }

  public String getFirstName() {
    return firstName;
  }

  public Object getDetail() {
    return detail;
  }

  public String getExclusionKey() {
    return exclusionKey;
  }

  public String getUserKey() {
    return userKey;
  }

  public String getAttemptKey() {
    return attemptKey;
  }

  public Object getSelectionState() {
    return selectionState;
  }

  public String getRecordKey() {
    return recordKey;
  }

  public Object toResourceEntry(TimeZone arg0) {
    // LOGIC dao/jobprofile/CompetencyDao.java:2087: builder.add(entry.toResourceEntry(timezone));
  }
}
