package com.lorlator.appl.ah.schedule;

import java.util.List;

public class ResourceBooking {

  private String type;
  private String code;
  private String sessionCode;
  private String arg3;
  private String arg4;
  private String arg5;
  private String arg6;
  private List<Object> arg7;
  private List<Object> arg8;
  private Integer arg9;
  private int arg10;
  private Object arg11;
  private Object arg12;
  private String arg13;
  private int arg14;
  private int arg15;

  public ResourceBooking(String type, String code, String sessionCode, String arg3, String arg4, String arg5, String arg6, List<Object> arg7, List<Object> arg8, Integer arg9, int arg10, Object arg11, Object arg12, String arg13, int arg14, int arg15) {
    this.type = type;
    this.code = code;
    this.sessionCode = sessionCode;
    this.arg3 = arg3;
    this.arg4 = arg4;
    this.arg5 = arg5;
    this.arg6 = arg6;
    this.arg7 = arg7;
    this.arg8 = arg8;
    this.arg9 = arg9;
    this.arg10 = arg10;
    this.arg11 = arg11;
    this.arg12 = arg12;
    this.arg13 = arg13;
    this.arg14 = arg14;
    this.arg15 = arg15;
  }

  public ResourceBooking() {
  }
}
