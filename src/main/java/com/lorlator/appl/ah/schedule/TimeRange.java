package com.lorlator.appl.ah.schedule;

import org.joda.time.DateTime;

public class TimeRange {

  private DateTime start;
  private DateTime end;
  private DateTime arg0;
  private DateTime arg1;

  public TimeRange(DateTime arg0, DateTime arg1) {
    this.arg0 = arg0;
    this.arg1 = arg1;
  }

  public TimeRange() {
  }

  public DateTime getStart() {
    return start;
  }

  public void setStart(DateTime start) {
    this.start = start;
  }

  public DateTime getEnd() {
    return end;
  }

  public void setEnd(DateTime end) {
    this.end = end;
  }
}
