package com.lorlator.appl.calendar;

public class ContextCalendar {
  private int field;
  public void mark(int a) {
    throw new UnsupportedOperationException("ContextCalendar.mark is not implemented");
  }
  public void setField(int a) { this.field = a; }
}
