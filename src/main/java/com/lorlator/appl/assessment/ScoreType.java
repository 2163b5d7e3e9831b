package com.lorlator.appl.assessment;

public enum ScoreType {
  PERCENTAGE, POINTS;
  private String code;

  public String getCode() {
    return code;
  }
}
