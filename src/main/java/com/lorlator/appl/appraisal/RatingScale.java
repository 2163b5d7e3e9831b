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
  public String getAccessKey() { return accessKey; }
  public String getCode() { return code; }
  public String getId() { return id; }
  public String getName() { return name; }
  public Object getRatingStage() { return ratingStage; }
  public boolean isRatingHidden() { return ratingHidden; }
  public Object renderInfo(PageContext a, List<AppraisalCommentField> b) {
    throw new UnsupportedOperationException("RatingScale.renderInfo is not implemented");
  }
  public Object renderLegend(PageContext a, List<AppraisalCommentField> b) {
    throw new UnsupportedOperationException("RatingScale.renderLegend is not implemented");
  }
}
