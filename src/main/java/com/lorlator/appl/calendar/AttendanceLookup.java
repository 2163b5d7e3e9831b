package com.lorlator.appl.calendar;

import java.sql.Connection;
import java.util.Map;

public class AttendanceLookup {
  public static Map<?, ?> getHolidays(Connection a, String b) {
    throw new UnsupportedOperationException("AttendanceLookup.getHolidays is not implemented");
  }
}
