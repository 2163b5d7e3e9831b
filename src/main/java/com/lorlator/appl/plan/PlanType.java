package com.lorlator.appl.plan;

public enum PlanType {
  FACILITY, INSTRUCTOR, INTEGRATED_INSTRUCTOR, TRAINING_RESOURCE;
  private boolean combined;
  public boolean hasToolbar() { return false; }  // TODO if (this.planType.hasToolbar()) {
  public boolean isCombined() { return combined; }  // BEAN if (this.planType.isCombined() && this.filter != null) {
}
