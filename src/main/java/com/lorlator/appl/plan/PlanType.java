package com.lorlator.appl.plan;

public enum PlanType {
  FACILITY, INSTRUCTOR, INTEGRATED_INSTRUCTOR, TRAINING_RESOURCE;
  private boolean combined;
  public boolean hasToolbar() {
    throw new UnsupportedOperationException("PlanType.hasToolbar is not implemented");
  }
  public boolean isCombined() { return combined; }
}
