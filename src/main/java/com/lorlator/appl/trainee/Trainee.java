package com.lorlator.appl.trainee;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Set;

public class Trainee {
  private String id;
  private String title;
  public Timestamp getCompletionDate(Connection a, String b) {
    throw new UnsupportedOperationException("Trainee.getCompletionDate is not implemented");
  }
  public String getId() { return id; }
  public Object getSummaryTraineeIds(Connection a, Timestamp b, Timestamp c) {
    throw new UnsupportedOperationException("Trainee.getSummaryTraineeIds is not implemented");
  }
  public String getTitle() { return title; }
  public Object getTraineeIds(Connection a, Timestamp b, Timestamp c) {
    throw new UnsupportedOperationException("Trainee.getTraineeIds is not implemented");
  }
  public Set getUserIds(Connection a, Timestamp b, Timestamp c) {
    throw new UnsupportedOperationException("Trainee.getUserIds is not implemented");
  }
  public void listRelated(Connection a, String b) {
    throw new UnsupportedOperationException("Trainee.listRelated is not implemented");
  }
}
