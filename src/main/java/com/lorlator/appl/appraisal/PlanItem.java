package com.lorlator.appl.appraisal;

public class PlanItem {
  private String description;
  private String id;
  public String getDescription() { return description; }  // BEAN TR tr = new TR(new TD(new B(ctx.getResourceString(planItem.getDescription())))
  public String getId() { return id; }  // BEAN if (!itemsFromPage.contains(item.getId())) {
}
