package com.lorlator.appl.appraisal;

public class AppraisalItem {
  private Object agreedRating;
  private Object appraiseeRating;
  private Object appraiserRating;
  private String templateId;
  private boolean notApplicable;
  public Object agreedLevel;
  public Object agreedLevelName;
  public Object agreedRatingCode;
  public Object allowCopy;
  public Object appraiseeComments;
  public Object appraiseeLevel;
  public Object appraiseeLevelName;
  public Object appraiseeRatingCode;
  public Object appraiserComments;
  public Object appraiserLevel;
  public Object appraiserLevelName;
  public Object appraiserRatingCode;
  public Object competency;
  public Object competencyId;
  public Object id;
  public Object ratingLevels;
  public Object ratingNa;
  public Object ratingOptions;
  public Object getAgreedRating() { return agreedRating; }  // BEAN if (!new RatingCompletionCheck(getRatingKeys(), appraiseeScope, appraiserScope, agreedScope, stage, 
  public Object getAppraiseeComments() { return appraiseeComments; }  // BEAN if (!new RatingCompletionCheck(getRatingKeys(), appraiseeScope, appraiserScope, agreedScope, stage, 
  public Object getAppraiseeRating() { return appraiseeRating; }  // BEAN if (!new RatingCompletionCheck(getRatingKeys(), appraiseeScope, appraiserScope, agreedScope, stage, 
  public Object getAppraiserComments() { return appraiserComments; }  // BEAN if (!new RatingCompletionCheck(getRatingKeys(), appraiseeScope, appraiserScope, agreedScope, stage, 
  public Object getAppraiserRating() { return appraiserRating; }  // BEAN if (!new RatingCompletionCheck(getRatingKeys(), appraiseeScope, appraiserScope, agreedScope, stage, 
  public String getTemplateId() { return templateId; }  // BEAN templates.add(item.getTemplateId());
  public Object getValue(AppraisalCommentField a) { return null; }  // TODO row.addElement(key.renderValue(context, ratingScale, item.getValue(key)));
  public boolean isNotApplicable() { return notApplicable; }  // BEAN if (item.isNotApplicable()) {
}
