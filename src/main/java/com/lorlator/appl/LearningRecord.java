package com.lorlator.appl;

public class LearningRecord {

  private Object localizedData;
  private String description;
  private String title;
  private String learningId;
  private String userId;
  private String itemId;

  public Object getLocalizedData() {
    return localizedData;
  }

  public String getDescription() {
    return description;
  }

  public String getTitle() {
    return title;
  }

  public String getLearningId() {
    return learningId;
  }

  public String getUserId() {
    return userId;
  }

  public String getItemId() {
    return itemId;
  }
}
