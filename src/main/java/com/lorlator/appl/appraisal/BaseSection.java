package com.lorlator.appl.appraisal;

import java.util.List;
import java.util.ResourceBundle;

public class BaseSection {
  private Object timeLimitMode;
  private String title;
  private boolean complete;
  public BaseSection(String p0, SectionType p1, String p2, String p3, String p4, int p5, List<Employee> p6, String p7) {
    throw new UnsupportedOperationException("BaseSection is not implemented");
  }
  public Object getTimeLimitMode() { return timeLimitMode; }
  public String getTitle() { return title; }
  public boolean hasPassingCriteria() {
    throw new UnsupportedOperationException("BaseSection.hasPassingCriteria is not implemented");
  }
  public boolean hasTimeLimit() {
    throw new UnsupportedOperationException("BaseSection.hasTimeLimit is not implemented");
  }
  public boolean isComplete() { return complete; }
  public static Object renderRequiredMarker(ResourceBundle a) {
    throw new UnsupportedOperationException("BaseSection.renderRequiredMarker is not implemented");
  }
  public Object code;
  public Object feature;
  public Object inactive;
  public Object pendingSessionDate;
  public Object required;
  public Object revisionCriterion;
  public Object status;
}
