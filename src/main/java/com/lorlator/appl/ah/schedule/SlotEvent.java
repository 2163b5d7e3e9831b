package com.lorlator.appl.ah.schedule;

import java.sql.Timestamp;

public class SlotEvent {

  private String arg0;
  private String arg1;
  private String arg2;
  private boolean false;
  private boolean day;
  private Timestamp arg5;
  private Timestamp arg6;
  private boolean true;

  public SlotEvent(String arg0, String arg1, String arg2, boolean false, boolean day, Timestamp arg5, Timestamp arg6, boolean true) {
    this.arg0 = arg0;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.false = false;
    this.day = day;
    this.arg5 = arg5;
    this.arg6 = arg6;
    this.true = true;
  }

  public SlotEvent() {
  }
}
