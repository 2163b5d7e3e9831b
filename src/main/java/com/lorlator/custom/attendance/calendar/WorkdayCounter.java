/*
 * Counts attendance days between two dates: the calendar days from minDate to maxDate inclusive,
 * plus one when maxDate falls after 5 PM, minus every weekend or holiday day in that span. All
 * three helpers first move their dates to the start of the day, so only the day matters except in
 * the cutoff check. Holidays are fetched per login from AttendanceLookup on each call.
 */
package com.lorlator.custom.attendance.calendar;

import com.lorlator.appl.calendar.AttendanceLookup;
import com.lorlator.util.EKPDate;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Counts the working days between two dates, leaving out weekends and holidays.
 */
@Deprecated
public class WorkdayCounter {

  private WorkdayCounter() {}

  /**
   * Uses strict after(), so a time of exactly 17:00 on the same day is not past the cutoff.
   */
  private static final boolean isAfterCutoff(final Date date) {
    final Calendar toCheck = Calendar.getInstance();
    toCheck.setTime(date);

    // cutoff is 5 PM on the given day
    final Calendar cutoff = Calendar.getInstance();
    cutoff.setTime(date);
    EKPDate.setToStartOfDay(cutoff);
    cutoff.set(Calendar.HOUR_OF_DAY, 17);

    if (toCheck.after(cutoff)) {
      return true;
    }

    return false;
  }

  /**
   * Both ends are counted, so the result is one more than EKPDate.dayDiff of the two midnights.
   */
  private static final long daysBetween(final Date min, final Date max) {
    final Calendar start = Calendar.getInstance();
    start.setTime(min);
    EKPDate.setToStartOfDay(start);

    final Calendar end = Calendar.getInstance();
    end.setTime(max);
    EKPDate.setToStartOfDay(end);

    return EKPDate.dayDiff(start.getTime(), end.getTime()) + 1;
  }

  private static final long countWeekendsAndHolidays(final Connection connection, final String login,
      final DateRange<Date> range) {
    long count = 0;

    final Map<?, ?> holidays = AttendanceLookup.getHolidays(connection, login);

    final Calendar start = Calendar.getInstance();
    start.setTime(range.start.orNull());
    EKPDate.setToStartOfDay(start);

    final Calendar end = Calendar.getInstance();
    end.setTime(range.end.orNull());
    EKPDate.setToStartOfDay(end);

    // Steps one day at a time with the end included. A Saturday or Sunday that is also a holiday
    // is counted only once.
    while (start.compareTo(end) <= 0) {

      if (start.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
          || start.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
          || holidays.containsKey(new Timestamp(start.getTimeInMillis()))) {
        count++;
      }

      start.add(Calendar.DAY_OF_MONTH, 1);
    }

    return count;
  }

  public static final long countAttendanceDays(final Connection connection,
      final String login, final Date minDate, final Date maxDate) {
    final long betweenDate = daysBetween(minDate, maxDate);
    long daysUntilAttendanceTimeOut = betweenDate;
    
    // For example, Monday morning to Friday at 18:00 gives five days plus one, minus any holidays
    // in that week.
    if (isAfterCutoff(maxDate)) {
      daysUntilAttendanceTimeOut++;
    }

    return daysUntilAttendanceTimeOut - countWeekendsAndHolidays(connection, login,
        new DateRange<Date>(minDate, maxDate));
  }

}
