package com.lorlator.appl.assessment;

public enum TimerMode {
  EXAM_TIME;
  private String code;

  public String getCode() {
    return code;
  }
}
