/*
 * Guava function turning an appointment entry into a status label that carries the entry's key, a
 * localized free/busy label, and its start and end as SQL timestamps. The label comes from
 * CalendarSync.freeBusyLabel, using the bundle, the English flag and the fallback text, all fixed
 * at construction.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.booking.model.StatusLabel;
import com.lorlator.appl.exchange.AppointmentEntry;

import java.util.ResourceBundle;

/** The status label of an entry: its free/busy status in the user's language. */
class LocalizedLabelFunction implements Function<AppointmentEntry, StatusLabel> {
  private final String defaultValue;
  private final ResourceBundle bundle;
  private final boolean forceEnglish;

  LocalizedLabelFunction(String defaultValue, ResourceBundle bundle, boolean forceEnglish) {
    this.defaultValue = defaultValue;
    this.bundle = bundle;
    this.forceEnglish = forceEnglish;
  }

  /** The free/busy label of the entry. */
  String label(AppointmentEntry entry) {
    return CalendarSync.freeBusyLabel(bundle, forceEnglish, entry.getFreeBusyStatus(), defaultValue);
  }

  @Override
  public StatusLabel apply(AppointmentEntry entry) {
    // A null start or end stays null instead of being converted.
    return new StatusLabel(entry.getKey(), label(entry), entry.getStart() == null ? null : new java.sql.Timestamp(entry.getStart().getTime()),
        entry.getEnd() == null ? null : new java.sql.Timestamp(entry.getEnd().getTime()));
  }
}
