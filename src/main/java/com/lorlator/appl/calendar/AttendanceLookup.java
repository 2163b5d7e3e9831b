package com.lorlator.appl.calendar;

import java.sql.Connection;
import java.util.Map;

public class AttendanceLookup {
  public static Map<?, ?> getHolidays(Connection a, String b) { return null; }  // TODO final Map<?, ?> holidays = AttendanceLookup.getHolidays(connection, login);
}
