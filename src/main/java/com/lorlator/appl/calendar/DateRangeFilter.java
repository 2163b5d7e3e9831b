/*
 * Guava predicate that keeps appointment entries whose start-to-end span overlaps one fixed
 * timestamp range, handing the overlap test to the given synchronisation.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Predicate;
import com.lorlator.appl.exchange.AppointmentEntry;
import com.lorlator.util.DateRange;

import java.sql.Timestamp;

/** Keeps the entries that overlap a date range. */
class DateRangeFilter implements Predicate<AppointmentEntry> {
  private final CalendarSync sync;
  private final DateRange<Timestamp> range;

  DateRangeFilter(CalendarSync sync, DateRange<Timestamp> range) {
    this.sync = sync;
    this.range = range;
  }

  @Override
  public boolean apply(AppointmentEntry entry) {
    try {
      return sync.overlaps(new Timestamp(entry.getStart().getTime()), new Timestamp(entry.getEnd().getTime()),
          range.start.get(), range.end.get());
    } catch (Exception e) {
      // Any exception, including one from a null start or end, drops the entry.
      return false;
    }
  }
}
