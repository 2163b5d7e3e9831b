/*
 * Guava function turning an appointment entry into a timed schedule event with source
 * PERSONAL_EVENT, keyed by the entry's key. Its title is the free/busy label that
 * CalendarSync.freeBusyLabel gives for the bundle, the English flag and the fallback text set at
 * construction.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.ah.schedule.EventSource;
import com.lorlator.appl.ah.schedule.ScheduleEvent;
import com.lorlator.appl.ah.schedule.TimedEvent;
import com.lorlator.appl.exchange.AppointmentEntry;

import java.util.ResourceBundle;

/** The schedule event of an entry, labelled with its free/busy status in the user's language. */
class LocalizedScheduleFunction implements Function<AppointmentEntry, ScheduleEvent> {
  private final String defaultValue;
  private final ResourceBundle bundle;
  private final boolean forceEnglish;

  LocalizedScheduleFunction(String defaultValue, ResourceBundle bundle, boolean forceEnglish) {
    this.defaultValue = defaultValue;
    this.bundle = bundle;
    this.forceEnglish = forceEnglish;
  }

  /** The free/busy label of the entry. */
  String label(AppointmentEntry entry) {
    return CalendarSync.freeBusyLabel(bundle, forceEnglish, entry.getFreeBusyStatus(), defaultValue);
  }

  @Override
  public ScheduleEvent apply(AppointmentEntry entry) {
    // A null start or end is kept as null; other dates are copied into SQL timestamps by their
    // millisecond value.
    return new TimedEvent(entry.getKey(), label(entry), entry.getStart() == null ? null : new java.sql.Timestamp(entry.getStart().getTime()),
        entry.getEnd() == null ? null : new java.sql.Timestamp(entry.getEnd().getTime()), false, EventSource.PERSONAL_EVENT);
  }
}
