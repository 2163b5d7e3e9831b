package com.lorlator.appl.calendar;

public class AlternateIdMapper {
  public AlternateIdMapper(CalendarSync p0) { }  // TODO
}
