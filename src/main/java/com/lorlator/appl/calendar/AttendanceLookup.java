package com.lorlator.appl.calendar;

import java.sql.Connection;
import java.util.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The holidays of the work calendar of a user. */
public class AttendanceLookup {
  /** The holidays of the calendar of the user with the login name: date to name. */
  public static Map<Date, String> getHolidays(Connection connection, String loginId) {
    Map<Date, String> holidays = new LinkedHashMap<>();
    // Only users with a calendar get holidays; an unknown login gives an empty map.
    try (PreparedStatement ps = connection.prepareStatement("SELECT h.holiday_date, h.name FROM holiday h"
        + " JOIN users u ON u.calendar_id = h.calendar_id WHERE u.login_id = ? ORDER BY h.holiday_date")) {
      ps.setString(1, loginId);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          // Rows come in date order, which the LinkedHashMap keeps. Keys are Timestamps, and
          // Timestamp.equals is false for a plain Date.
          holidays.put(rs.getTimestamp(1), rs.getString(2));
        }
      }
    } catch (SQLException e) {
      // SQL errors are rethrown unchecked.
      throw new IllegalStateException(e);
    }
    return holidays;
  }
}
