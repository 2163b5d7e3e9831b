package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.view.PageContext;

import java.util.List;
import java.util.Locale;

import org.apache.ecs.Element;

public enum AppraisalCommentField {
  AGREED_RATING, ALLOW_COPY, APPRAISEE_ACCEPTANCE, APPRAISEE_COMMENTS, APPRAISEE_FINAL_COMMENT, APPRAISEE_RATING, APPRAISER_ACCEPTANCE, APPRAISER_COMMENTS, APPRAISER_FINAL_COMMENT, APPRAISER_RATING, AUTO_COPY, CAREER_DEV_DIALOGUE, COMPLIANCE_ATTITUDE, DETAILS, HOW, MEASURE, OBJECTIVES, PAST_TARGET_DATE, RATING_NA, SUPER_APPRAISER_ACCEPTANCE, SUPER_APPRAISER_FINAL_COMMENT, TARGET_DATE;
  private String defaultLabel;
  private boolean rating;
  public static int countLabels(List<AppraisalCommentField> a) {
    throw new UnsupportedOperationException("AppraisalCommentField.countLabels is not implemented");
  }
  public String getDefaultLabel() { return defaultLabel; }
  public Object getWidth(int a) {
    throw new UnsupportedOperationException("AppraisalCommentField.getWidth is not implemented");
  }
  public static int getWidthBase(List<AppraisalCommentField> a) {
    throw new UnsupportedOperationException("AppraisalCommentField.getWidthBase is not implemented");
  }
  public boolean hasDefaultLabel() {
    throw new UnsupportedOperationException("AppraisalCommentField.hasDefaultLabel is not implemented");
  }
  public boolean hasFixedLabel() {
    throw new UnsupportedOperationException("AppraisalCommentField.hasFixedLabel is not implemented");
  }
  public boolean isEditable(Object a, Object b, List<Role2> c, boolean d) {
    throw new UnsupportedOperationException("AppraisalCommentField.isEditable is not implemented");
  }
  public boolean isEditable(Object a, Object b, Object c, boolean d) {
    throw new UnsupportedOperationException("AppraisalCommentField.isEditable is not implemented");
  }
  public boolean isLockedFor(Object a, Object b, List<Role2> c, boolean d) {
    throw new UnsupportedOperationException("AppraisalCommentField.isLockedFor is not implemented");
  }
  public boolean isLockedFor(RatingScale a, Object b, List<Role2> c, boolean d) {
    throw new UnsupportedOperationException("AppraisalCommentField.isLockedFor is not implemented");
  }
  public boolean isRating() { return rating; }
  public boolean isReadOnlyFor(RatingScale a, Employee b, List<Role2> c, boolean d) {
    throw new UnsupportedOperationException("AppraisalCommentField.isReadOnlyFor is not implemented");
  }
  public boolean isRestricted(Object a, Object b, Object c, boolean d) {
    throw new UnsupportedOperationException("AppraisalCommentField.isRestricted is not implemented");
  }
  public Object renderCell(PageContext a, String b, String c, Object d, Object e, boolean g, boolean h, boolean k) {
    throw new UnsupportedOperationException("AppraisalCommentField.renderCell is not implemented");
  }
  public Object renderCell(PageContext a, String b, String c, Object d, String e, boolean g, boolean h, boolean k) {
    throw new UnsupportedOperationException("AppraisalCommentField.renderCell is not implemented");
  }
  public Object renderInput(PageContext a, String b, String c, Object d, Object e, boolean g, boolean h, boolean k) {
    throw new UnsupportedOperationException("AppraisalCommentField.renderInput is not implemented");
  }
  public Object renderInput(PageContext a, String b, String c, RatingScale d, Object e, boolean g, boolean h, boolean k) {
    throw new UnsupportedOperationException("AppraisalCommentField.renderInput is not implemented");
  }
  public Object renderRow(PageContext a, Object b, Object c) {
    throw new UnsupportedOperationException("AppraisalCommentField.renderRow is not implemented");
  }
  public Element renderValue(PageContext a, Object b, Object c) {
    throw new UnsupportedOperationException("AppraisalCommentField.renderValue is not implemented");
  }
  public Object renderValue(PageContext a, RatingScale b, Object c) {
    throw new UnsupportedOperationException("AppraisalCommentField.renderValue is not implemented");
  }
  public Object localize(Locale a) {
    throw new UnsupportedOperationException("AppraisalCommentField.localize is not implemented");
  }
}
