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
  public Object getAgreedRating() { return agreedRating; }
  public Object getAppraiseeComments() { return appraiseeComments; }
  public Object getAppraiseeRating() { return appraiseeRating; }
  public Object getAppraiserComments() { return appraiserComments; }
  public Object getAppraiserRating() { return appraiserRating; }
  public String getTemplateId() { return templateId; }
  public Object getValue(AppraisalCommentField a) {
    throw new UnsupportedOperationException("AppraisalItem.getValue is not implemented");
  }
  public boolean isNotApplicable() { return notApplicable; }
}
