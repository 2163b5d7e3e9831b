package com.lorlator.appl.appraisal;
import java.util.Locale;

import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.view.PageContext;
import java.util.List;
import org.apache.ecs.Element;

public enum AppraisalCommentField {
  AGREED_RATING, ALLOW_COPY, APPRAISEE_ACCEPTANCE, APPRAISEE_COMMENTS, APPRAISEE_FINAL_COMMENT, APPRAISEE_RATING, APPRAISER_ACCEPTANCE, APPRAISER_COMMENTS, APPRAISER_FINAL_COMMENT, APPRAISER_RATING, AUTO_COPY, CAREER_DEV_DIALOGUE, COMPLIANCE_ATTITUDE, DETAILS, HOW, MEASURE, OBJECTIVES, PAST_TARGET_DATE, RATING_NA, SUPER_APPRAISER_ACCEPTANCE, SUPER_APPRAISER_FINAL_COMMENT, TARGET_DATE;
  private String defaultLabel;
  private boolean rating;
  public static int countLabels(List<AppraisalCommentField> a) { return 0; }  // TODO int labelCount = AppraisalCommentField.countLabels(columns);
  public String getDefaultLabel() { return defaultLabel; }  // BEAN String label = field.hasDefaultLabel() ? field.getDefaultLabel() : saveContext.getStringParameter(fi
  public Object getWidth(int a) { return null; }  // TODO header.addElement(th.setWidth(f.getWidth(labelCount)));
  public static int getWidthBase(List<AppraisalCommentField> a) { return 0; }  // TODO final int widthBase = AppraisalCommentField.getWidthBase(columns);
  public boolean hasDefaultLabel() { return false; }  // TODO String label = field.hasDefaultLabel() ? field.getDefaultLabel() : saveContext.getStringParameter(fi
  public boolean hasFixedLabel() { return false; }  // TODO String label = field.hasFixedLabel() ? field.getDefaultLabel() : context.getStringParameter(field.na
  public boolean isEditable(Object a, Object b, List<Role2> c, boolean d) { return false; }  // TODO getFieldValue(field), field.isEditable(null, appraisal.getForm(), appraisal.getRoles(),
  public boolean isEditable(Object a, Object b, Object c, boolean d) { return false; }  // TODO boolean canView = column.isEditable(null, appraisal.getStatus(), appraisal.getRole(), visible);
  public boolean isLockedFor(Object a, Object b, List<Role2> c, boolean d) { return false; }  // TODO select.setDisabled(isReadOnly(appraisal) || isScopeLocked(scope, appraisal.getCurrentStage(), readOn
  public boolean isLockedFor(RatingScale a, Object b, List<Role2> c, boolean d) { return false; }  // TODO return key.renderInput(context, sectionPrefix, getSectionId() + "" + item.competency.getId(), rating
  public boolean isRating() { return rating; }  // BEAN if(f.isRating())
  public boolean isReadOnlyFor(RatingScale a, Employee b, List<Role2> c, boolean d) { return false; }  // TODO boolean altered = column.isReadOnlyFor(this.template, employee, roles,
  public boolean isRestricted(Object a, Object b, Object c, boolean d) { return false; }  // TODO if (isLocked(appraisal) || column.isRestricted(null, appraisal.getStage(), appraisal.getCurrentRole(
  public Object renderCell(PageContext a, String b, String c, Object d, Object e, boolean g, boolean h, boolean k) { return null; }  // TODO tr.addElement(column.renderCell(ctx, user, id, null, null, canView, false,
  public Object renderCell(PageContext a, String b, String c, Object d, String e, boolean g, boolean h, boolean k) { return null; }  // TODO tr.addElement(column.renderCell(ctx, user, idComp, null, "",
  public Object renderInput(PageContext a, String b, String c, Object d, Object e, boolean g, boolean h, boolean k) { return null; }  // TODO tr.addElement(column.renderInput(pageContext, parentKey, inputname, null, value, enabled, populate, 
  public Object renderInput(PageContext a, String b, String c, RatingScale d, Object e, boolean g, boolean h, boolean k) { return null; }  // TODO return column.renderInput(pc, prefix, id,
  public Object renderRow(PageContext a, Object b, Object c) { return null; }  // TODO table.addElement(field.renderRow(context, null, getFieldValue(field)));
  public Element renderValue(PageContext a, Object b, Object c) { return null; }  // TODO tr.addElement(column.renderValue(pageContext, null, val));
  public Object renderValue(PageContext a, RatingScale b, Object c) { return null; }  // TODO row.addElement(key.renderValue(context, ratingScale, item.getValue(key)));
  public Object localize(Locale a) { return null; }  // TODO AppraisalCommentField.AUTO_COPY.localize(pc.getLocale())).build());
}
