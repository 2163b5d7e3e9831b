package com.lorlator.appl.manager;

public class UserDrillDownData {
  private Object appContext;
  private Object languageBundles;
  private Object trainingHistories;
  private Object user;
  public Object getAppContext() { return appContext; }  // BEAN transcriptFilter = user == null ? null : new TranscriptFilter(user.getAppContext(), cnx, user.getUse
  public Object getLanguageBundles() { return languageBundles; }  // BEAN lbMap = record.getUserDrillDownData().getLanguageBundles();
  public Object getTrainingHistories() { return trainingHistories; }  // BEAN (UserTrainingHistoryDescriptorData) userData.getTrainingHistories().get(learningModule.getLearningId
  public Object getUser() { return user; }  // BEAN transcriptFilter = user == null ? null : new TranscriptFilter(user.getAppContext(), cnx, user.getUse
}
