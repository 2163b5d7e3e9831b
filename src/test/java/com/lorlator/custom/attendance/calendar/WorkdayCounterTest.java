/*
 * Tests WorkdayCounter.countAttendanceDays against a fake connection built from dynamic proxies,
 * so no database is needed. The connection hands out one prepared statement, and its query yields
 * the given holiday dates. The cases cover a week with one holiday, a week that crosses a daylight
 * saving change, and a single day that ends after five in the afternoon.
 */
package com.lorlator.custom.attendance.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class WorkdayCounterTest {

  /** A connection whose holiday query answers the given days. */
  private static Connection holidays(final Date... days) {
    // Each call to next moves to the following date and stores it in the one-element array, which
    // the lambdas can update even though they capture only final variables.
    final Iterator<Date> rows = List.of(days).iterator();
    final Date[] current = new Date[1];
    final ResultSet rs = proxy(ResultSet.class, (name, args) -> {
      if (name.equals("next")) {
        current[0] = rows.hasNext() ? rows.next() : null;
        return current[0] != null;
      }
      if (name.equals("getTimestamp")) {
        return new Timestamp(current[0].getTime());
      }
      // getString answers a fixed text, and any other getter answers the current Date, which is
      // null once the rows run out.
      return name.equals("getString") ? "holiday" : name.startsWith("get") ? current[0] : null;
    });
    final PreparedStatement ps = proxy(PreparedStatement.class, (name, args) -> name.equals("executeQuery") ? rs : null);
    return proxy(Connection.class, (name, args) -> name.equals("prepareStatement") ? ps : null);
  }

  interface Answer {
    Object answer(String method, Object[] args);
  }

  private static <T> T proxy(final Class<T> type, final Answer answer) {
    // Calls to close never reach the answer, so closing any of the fakes does nothing.
    return type.cast(Proxy.newProxyInstance(WorkdayCounterTest.class.getClassLoader(), new Class<?>[] {type},
        (p, m, args) -> m.getName().equals("close") ? null : answer.answer(m.getName(), args)));
  }

  @Test
  void countsWeekdaysWithoutHolidays() {
    // Mon 2024-03-04 to Mon 2024-03-11, 9 am: six weekdays, one of them (Wed) a holiday
    assertEquals(5, WorkdayCounter.countAttendanceDays(holidays(Date.valueOf("2024-03-06")), "u1",
        Timestamp.valueOf("2024-03-04 09:00:00"), Timestamp.valueOf("2024-03-11 09:00:00")));
  }

  @Test
  void rangeOverADaylightSavingChangeCountsEveryDay() {
    final TimeZone zone = TimeZone.getDefault();
    // Pinning the zone puts the clock change inside the range; the finally block restores the old
    // default so other tests are unaffected.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    try {
      // Mon 2024-03-25 to Mon 2024-04-01, clocks go forward on Sunday the 31st: six weekdays
      assertEquals(6, WorkdayCounter.countAttendanceDays(holidays(), "u1",
          Timestamp.valueOf("2024-03-25 09:00:00"), Timestamp.valueOf("2024-04-01 09:00:00")));
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  void endAfterFivePmCountsOneDayMore() {
    assertEquals(2, WorkdayCounter.countAttendanceDays(holidays(), "u1",
        Timestamp.valueOf("2024-03-04 09:00:00"), Timestamp.valueOf("2024-03-04 18:00:00")));
  }
}
