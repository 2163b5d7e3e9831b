package com.lorlator.appl.calendar;

public class ContextCalendar {
  private int field;
  public void mark(int a) { }  // TODO cal.mark(13);
  public void setField(int a) { this.field = a; }  // BEAN calendar.setField(5);
}
