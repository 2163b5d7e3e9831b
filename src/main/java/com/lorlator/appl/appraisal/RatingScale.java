package com.lorlator.appl.appraisal;

import com.lorlator.view.PageContext;
import java.util.List;

public class RatingScale {
  private String accessKey;
  private String code;
  private String id;
  private String name;
  private Object ratingStage;
  private boolean ratingHidden;
  public String getAccessKey() { return accessKey; }  // BEAN employee.hasAccess(template.getAccessKey())))
  public String getCode() { return code; }  // BEAN if (ratingScale != null && getAccessRule().appliesTo(column, values, reviewRoles, currentUser.lookup
  public String getId() { return id; }  // BEAN templateId.equals(template.getId())).setValue(templateId)
  public String getName() { return name; }  // BEAN .setTagText(entry.getValue().getName()));
  public Object getRatingStage() { return ratingStage; }  // BEAN if (ratingScale != null && copyOption.isCopied(key, item, appraisal.getRoles(), appraisal.getCurrent
  public boolean isRatingHidden() { return ratingHidden; }  // BEAN boolean hideRatingAgreed = template == null || template.isRatingHidden();
  public Object renderInfo(PageContext a, List<AppraisalCommentField> b) { return null; }  // TODO return template.renderInfo(pc, columns);
  public Object renderLegend(PageContext a, List<AppraisalCommentField> b) { return null; }  // TODO Div div = createSectionDiv(context, ratingScale == null ? null : (editMode ? null : ratingScale.rend
}
