package com.lorlator.appl.appraisal;

public class FormTemplate {
  private Object fieldOptions;
  private int launchedCount;
  public Object usageCount;
  public Object getFieldOptions() { return fieldOptions; }  // BEAN AppraisalCommentField.AGREED_RATING, AppraisalCommentField.ALLOW_COPY}, getRatingKeys(), labels, tem
  public int getLaunchedCount() { return launchedCount; }  // BEAN boolean locked = template.getLaunchedCount() > 0;
}
