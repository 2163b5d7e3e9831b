package com.lorlator.appl.manager.item;

public class LearningRecordItem {
  private String learningId;
  public Object field;
  public String sessionType;
  public Object status;
  public String getLearningId() { return learningId; }
  /** Whether the record is of the session type; a blank type matches every record. */
  public boolean isSessionType(String type) {
    return type == null || type.isEmpty() || type.equals(String.valueOf(sessionType));
  }
}
