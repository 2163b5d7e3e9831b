/*
 * Turns an appointment entry into a booking item of the resource. The item carries the entry's
 * key, a free/busy label in the bundle's language (or English when forced) and the entry's times.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.booking.model.ResourceItem;
import com.lorlator.appl.exchange.AppointmentEntry;
import com.lorlator.appl.resource.model.Resource2;

import java.util.ResourceBundle;

/** The booking item of a resource for an entry, labelled with its free/busy status. */
class BusyLabelFunction implements Function<AppointmentEntry, ResourceItem> {
  private final Resource2 resource;
  private final ResourceBundle bundle;
  private final boolean forceEnglish;

  BusyLabelFunction(Resource2 resource, ResourceBundle bundle, boolean forceEnglish) {
    this.resource = resource;
    this.bundle = bundle;
    this.forceEnglish = forceEnglish;
  }

  /** The free/busy label of the entry. */
  String label(AppointmentEntry entry) {
    // Passes the entry's free/busy status and the resource's label to the shared label builder.
    return CalendarSync.freeBusyLabel(bundle, forceEnglish, entry.getFreeBusyStatus(), resource.getLabel());
  }

  @Override
  public ResourceItem apply(AppointmentEntry entry) {
    // The start and end dates become SQL timestamps of the same millisecond value; a null date
    // stays null.
    return new ResourceItem(entry.getKey(), label(entry), entry.getStart() == null ? null : new java.sql.Timestamp(entry.getStart().getTime()),
        entry.getEnd() == null ? null : new java.sql.Timestamp(entry.getEnd().getTime()));
  }
}
