package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.ah.schedule.ScheduleEvent;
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
    // ScheduleEvent offers no way yet to be made from a label; its owner has to add one.
    throw new UnsupportedOperationException("No ScheduleEvent for " + label(entry));
  }
}
