package com.lorlator.appl.appraisal;

public class GoalData {
  private Object accessRule;
  private Object goalSummary;
  private Object goalTemplate;
  private int maxRows;
  private int minRows;
  private Object ratingScale;
  private String ratingType;
  private Object scale;
  private String summary;
  private boolean agreedRatingEnabled;
  private boolean appraiseeCommentsEnabled;
  private boolean appraiseeCommentsRequired;
  private boolean appraiseeRatingEnabled;
  private boolean appraiserCommentsEnabled;
  private boolean appraiserCommentsRequired;
  private boolean appraiserRatingEnabled;
  public Object getAccessRule() { return accessRule; }  // BEAN return this.data.getAccessRule();
  public Object getGoalSummary() { return goalSummary; }  // BEAN return this.data.getGoalSummary();
  public Object getGoalTemplate() { return goalTemplate; }  // BEAN return this.data.getGoalTemplate();
  public int getMaxRows() { return maxRows; }  // BEAN int maxRows = data.getMaxRows();
  public int getMinRows() { return minRows; }  // BEAN int minRows = data.getMinRows();
  public Object getRatingScale() { return ratingScale; }  // BEAN return this.data.getRatingScale();
  public String getRatingType() { return ratingType; }  // BEAN return VIEWER.isEnabled(data.getScale()) && data.getRatingType().includesAny(roles) && hasEditRight(
  public Object getScale() { return scale; }  // BEAN return VIEWER.isEnabled(data.getScale()) && data.getRatingType().includesAny(roles) && hasEditRight(
  public String getSummary() { return summary; }  // BEAN String activeCode = data.getSummary();
  public boolean isAgreedRatingEnabled() { return agreedRatingEnabled; }  // BEAN return this.data.isAgreedRatingEnabled();
  public boolean isAppraiseeCommentsEnabled() { return appraiseeCommentsEnabled; }  // BEAN return this.data.isAppraiseeCommentsEnabled();
  public boolean isAppraiseeCommentsRequired() { return appraiseeCommentsRequired; }  // BEAN result.put(ObjectiveColumn.APPRAISEE_COMMENTS, data.isAppraiseeCommentsRequired() && types.contains(
  public boolean isAppraiseeRatingEnabled() { return appraiseeRatingEnabled; }  // BEAN return this.data.isAppraiseeRatingEnabled();
  public boolean isAppraiserCommentsEnabled() { return appraiserCommentsEnabled; }  // BEAN return this.data.isAppraiserCommentsEnabled();
  public boolean isAppraiserCommentsRequired() { return appraiserCommentsRequired; }  // BEAN result.put(ObjectiveColumn.APPRAISER_COMMENTS, Boolean.valueOf(data.isAppraiserCommentsRequired()) &
  public boolean isAppraiserRatingEnabled() { return appraiserRatingEnabled; }  // BEAN return this.data.isAppraiserRatingEnabled();
  public void setRatingType(Audience a) { this.ratingType = a; }  // BEAN this.data.setRatingType(ratingType);
  public void setSummary(String a) { this.summary = a; }  // BEAN this.data.setSummary(s);
}
