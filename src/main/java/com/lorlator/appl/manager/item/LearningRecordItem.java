package com.lorlator.appl.manager.item;

public class LearningRecordItem {
  private String learningId;
  public Object field;
  public Object sessionType;
  public Object status;
  public String getLearningId() { return learningId; }  // BEAN Course course = learningManagerService.findCourse(connection, item.getLearningId());
  public boolean isSessionType(String a) { return false; }  // TODO if (item.isSessionType(sessionType)) {
}
