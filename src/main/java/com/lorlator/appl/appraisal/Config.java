package com.lorlator.appl.appraisal;

import java.util.Map;

public class Config {
  private Map<String, RatingScale> ratingScales;
  private Object templates;
  public Map<String, RatingScale> getRatingScales() { return ratingScales; }  // BEAN return new GoalData(tc.getStringParameter(decodeString(-22917, 2375)), (RatingScale) cfg.getRatingSc
  public Object getTemplates() { return templates; }  // BEAN this.template = (RatingScale)cfg.getTemplates().get(templateId);
}
