package com.lorlator.appl.ah.schedule;

public class TimedEvent {

  private Object start;
  private Object end;

  public Object getStart() {
    return start;
  }

  public Object getEnd() {
    return end;
  }
}
