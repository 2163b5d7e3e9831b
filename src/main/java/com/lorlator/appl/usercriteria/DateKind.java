package com.lorlator.appl.usercriteria;

public class DateKind {
  public static Object fromCode(String a) { return null; }  // TODO DateKind tempDateKind = timeSpanMagnitudeNotNull ? DateKind.fromCode(timeSpanDateKind) : null;
}
