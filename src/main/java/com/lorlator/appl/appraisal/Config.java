package com.lorlator.appl.appraisal;

import java.util.Map;

public class Config {
  private Map<String, RatingScale> ratingScales;
  private Object templates;
  public Map<String, RatingScale> getRatingScales() { return ratingScales; }
  public Object getTemplates() { return templates; }
}
