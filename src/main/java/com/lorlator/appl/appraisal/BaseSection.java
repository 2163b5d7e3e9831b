package com.lorlator.appl.appraisal;
import java.util.ResourceBundle;

import java.util.List;

public class BaseSection {
  private Object timeLimitMode;
  private String title;
  private boolean complete;
  public BaseSection(String p0, SectionType p1, String p2, String p3, String p4, int p5, List<Employee> p6, String p7) { }  // TODO
  public Object getTimeLimitMode() { return timeLimitMode; }  // BEAN if (section != null && section.getTimeLimitMode() != SectionTimeLimit.NOT_APPLY) {
  public String getTitle() { return title; }  // BEAN return MessageFormat.format(pattern, arguments) + decodeString(-21239, -29372) + getItems()[position
  public boolean hasPassingCriteria() { return false; }  // TODO if (s.hasPassingCriteria()) {
  public boolean hasTimeLimit() { return false; }  // TODO if (section.hasTimeLimit()) {
  public boolean isComplete() { return complete; }  // BEAN if (!s.isComplete()) {
  public static Object renderRequiredMarker(ResourceBundle a) { return null; }  // TODO td.addElement(BaseSection.renderRequiredMarker(context.getBundle()));
}
