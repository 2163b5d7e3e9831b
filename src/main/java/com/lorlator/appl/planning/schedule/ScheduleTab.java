package com.lorlator.appl.planning.schedule;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;
import org.apache.ecs.html.A;

public class ScheduleTab {
  public static final String SCHEDULE_CLASS = null;
  public Object values;
  public A createLink(ResourceBundle a, Set<String> b, Date c, String d, String e) { return null; }  // TODO final A a = scheduleTab2.createLink(resourceBundle, set, date, s, s2);
  public Object name() { return null; }  // TODO final RadioField radio = HtmlFactory.createRadio(scheduleTab2.name(), decode(-23590, -18068), schedu
  public static Object values() { return null; }  // TODO for (int length = (values = ScheduleTab.values()).length, i = 0; i < length; ++i) {
  public String getLabel(ResourceBundle a) { return null; }  // TODO final RadioField radio = HtmlFactory.createRadio(scheduleTab2.name(), decode(-23590, -18068), schedu
}
