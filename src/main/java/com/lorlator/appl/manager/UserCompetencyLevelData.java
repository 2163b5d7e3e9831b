package com.lorlator.appl.manager;

public class UserCompetencyLevelData {
  private Object itemKind;
  private Object levelOrder;
  private String levelTitle;
  public Object getItemKind() { return itemKind; }  // BEAN return itemDescriptor == null ? null : itemDescriptor.getItemKind();
  public Object getLevelOrder() { return levelOrder; }  // BEAN return getUserCompetencyLevelData() != null ? getUserCompetencyLevelData().getLevelOrder() : null;
  public String getLevelTitle() { return levelTitle; }  // BEAN return getUserCompetencyLevelData() != null ? getUserCompetencyLevelData().getLevelTitle() : null;
}
