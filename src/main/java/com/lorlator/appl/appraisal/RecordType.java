package com.lorlator.appl.appraisal;

public class RecordType {
  public static final String FUTURE_PLANNING = null;
  public static final String PAST_ACHIEVEMENTS = null;
}
