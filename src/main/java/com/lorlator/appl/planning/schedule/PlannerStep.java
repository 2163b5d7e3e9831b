package com.lorlator.appl.planning.schedule;

import java.util.ResourceBundle;

public enum PlannerStep {
  SELECT_EVENT_TYPE;
  public String getLabel(ResourceBundle a) {
    throw new UnsupportedOperationException("PlannerStep.getLabel is not implemented");
  }
}
