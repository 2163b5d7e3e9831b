package com.lorlator.appl.calendar;

import java.util.ResourceBundle;

public class LocalizedScheduleFunction {
  public LocalizedScheduleFunction(String p0, ResourceBundle p1, boolean p2) { }  // TODO
}
