package com.lorlator.appl.manager.item;

public class LearningRecordItem {
  private String learningId;
  public Object field;
  public Object sessionType;
  public Object status;
  public String getLearningId() { return learningId; }
  public boolean isSessionType(String a) {
    throw new UnsupportedOperationException("LearningRecordItem.isSessionType is not implemented");
  }
}
