package com.lorlator.appl.ah.schedule;

import java.sql.Timestamp;

public class PlaceholderEvent {

  private String arg0;
  private String arg1;
  private String arg2;
  private String arg3;
  private String arg4;
  private String arg5;
  private String arg6;
  private Timestamp arg7;
  private Timestamp arg8;
  private boolean false;

  public PlaceholderEvent(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, Timestamp arg7, Timestamp arg8, boolean false) {
    this.arg0 = arg0;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
    this.arg4 = arg4;
    this.arg5 = arg5;
    this.arg6 = arg6;
    this.arg7 = arg7;
    this.arg8 = arg8;
    this.false = false;
  }

  public PlaceholderEvent() {
  }
}
