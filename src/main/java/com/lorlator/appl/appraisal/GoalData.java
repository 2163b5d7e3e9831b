package com.lorlator.appl.appraisal;

public class GoalData {
  private Object accessRule;
  private Object goalSummary;
  private Object goalTemplate;
  private int maxRows;
  private int minRows;
  private Object ratingScale;
  private Audience ratingType;
  private Object scale;
  private String summary;
  private boolean agreedRatingEnabled;
  private boolean appraiseeCommentsEnabled;
  private boolean appraiseeCommentsRequired;
  private boolean appraiseeRatingEnabled;
  private boolean appraiserCommentsEnabled;
  private boolean appraiserCommentsRequired;
  private boolean appraiserRatingEnabled;
  public Object getAccessRule() { return accessRule; }
  public Object getGoalSummary() { return goalSummary; }
  public Object getGoalTemplate() { return goalTemplate; }
  public int getMaxRows() { return maxRows; }
  public int getMinRows() { return minRows; }
  public Object getRatingScale() { return ratingScale; }
  public Audience getRatingType() { return ratingType; }
  public Object getScale() { return scale; }
  public String getSummary() { return summary; }
  public boolean isAgreedRatingEnabled() { return agreedRatingEnabled; }
  public boolean isAppraiseeCommentsEnabled() { return appraiseeCommentsEnabled; }
  public boolean isAppraiseeCommentsRequired() { return appraiseeCommentsRequired; }
  public boolean isAppraiseeRatingEnabled() { return appraiseeRatingEnabled; }
  public boolean isAppraiserCommentsEnabled() { return appraiserCommentsEnabled; }
  public boolean isAppraiserCommentsRequired() { return appraiserCommentsRequired; }
  public boolean isAppraiserRatingEnabled() { return appraiserRatingEnabled; }
  public void setRatingType(Audience a) { this.ratingType = a; }
  public void setSummary(String a) { this.summary = a; }
}
