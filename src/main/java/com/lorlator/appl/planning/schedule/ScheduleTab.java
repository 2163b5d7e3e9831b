package com.lorlator.appl.planning.schedule;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.html.A;

public enum ScheduleTab {
  SCHEDULE_CLASS;
  public A createLink(ResourceBundle a, Set<String> b, Date c, String d, String e) {
    throw new UnsupportedOperationException("ScheduleTab.createLink is not implemented");
  }
  public String getLabel(ResourceBundle a) {
    throw new UnsupportedOperationException("ScheduleTab.getLabel is not implemented");
  }
}
