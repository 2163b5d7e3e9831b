package com.lorlator.appl.ah.schedule;

public class OffsetWindow {

  private int sortOrder;
  private int priority;
  private Object start;
  private Object end;

  public OffsetWindow(int sortOrder, int priority, Object start, Object end) {
    this.sortOrder = sortOrder;
    this.priority = priority;
    this.start = start;
    this.end = end;
  }

  public OffsetWindow() {
  }
}
