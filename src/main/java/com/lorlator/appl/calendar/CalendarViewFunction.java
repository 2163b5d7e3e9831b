package com.lorlator.appl.calendar;

public class CalendarViewFunction {
  public CalendarViewFunction(String p0) { }  // TODO
}
