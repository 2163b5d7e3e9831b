package com.lorlator.appl.trainee;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Set;

public class Trainee {
  private String id;
  private String title;
  public Timestamp getCompletionDate(Connection a, String b) { return null; }  // TODO Timestamp startDate = item.getCompletionDate(connection, userId);
  public String getId() { return id; }  // BEAN trainee.getId());
  public Object getSummaryTraineeIds(Connection a, Timestamp b, Timestamp c) { return null; }  // TODO orgTraineeIds = selector.getSummaryTraineeIds(connection,startDate, endDate);
  public String getTitle() { return title; }  // BEAN table.addCell(pdfBuilder.createTitle(trainee.getTitle()));
  public Object getTraineeIds(Connection a, Timestamp b, Timestamp c) { return null; }  // TODO orgTraineeIds = selector.getTraineeIds(connection,startDate, endDate);
  public Set getUserIds(Connection a, Timestamp b, Timestamp c) { return null; }  // TODO Set organizationLevels = trainee.getUserIds(connection, startDate, endDate);
  public void listRelated(Connection a, String b) { }  // TODO .listRelated(connection, trainee.getId());
}
