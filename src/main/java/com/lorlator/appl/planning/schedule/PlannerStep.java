package com.lorlator.appl.planning.schedule;

import java.util.ResourceBundle;

public class PlannerStep {
  public static final String SELECT_EVENT_TYPE = null;
  public Object values;
  public Object name() { return null; }  // TODO li.addAttribute(decode(-23703, -6732), item.name());
  public static Object values() { return null; }  // TODO for (int length = (values = PlannerStep.values()).length, i = 0; i < length; ++i) {
  public String getLabel(ResourceBundle a) { return null; }  // TODO li.addElement(new Span().addElement(item.getLabel(this.context.getBundle())));
}
