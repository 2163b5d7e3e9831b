package com.lorlator.appl.manager;

public class JobProfileDrillDownData {
  public Object getCompetency(String a) {
    throw new UnsupportedOperationException("JobProfileDrillDownData.getCompetency is not implemented");
  }
}
