/*
 * Guava function turning an appointment entry of a resource into a timed schedule event with
 * source TRAINING_RESOURCE_EVENT_INCLUDE_ADHOC. Its title is the localized free/busy label from
 * CalendarSync.freeBusyLabel, which gets the resource's own label as the default value.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.ah.schedule.EventSource;
import com.lorlator.appl.ah.schedule.ScheduleEvent;
import com.lorlator.appl.ah.schedule.TimedEvent;
import com.lorlator.appl.exchange.AppointmentEntry;
import com.lorlator.appl.resource.model.Resource2;

import java.util.ResourceBundle;

/** The schedule event of an entry of a resource, labelled with its free/busy status. */
class ResourceStatusFunction implements Function<AppointmentEntry, ScheduleEvent> {
  private final Resource2 resource;
  private final ResourceBundle bundle;
  private final boolean forceEnglish;

  ResourceStatusFunction(Resource2 resource, ResourceBundle bundle, boolean forceEnglish) {
    this.resource = resource;
    this.bundle = bundle;
    this.forceEnglish = forceEnglish;
  }

  /** The free/busy label of the entry. */
  String label(AppointmentEntry entry) {
    // The resource label is read again on each call, not stored at construction.
    return CalendarSync.freeBusyLabel(bundle, forceEnglish, entry.getFreeBusyStatus(), resource.getLabel());
  }

  @Override
  public ScheduleEvent apply(AppointmentEntry entry) {
    // A null start or end stays null; other dates become SQL timestamps with the same
    // milliseconds.
    return new TimedEvent(entry.getKey(), label(entry), entry.getStart() == null ? null : new java.sql.Timestamp(entry.getStart().getTime()),
        entry.getEnd() == null ? null : new java.sql.Timestamp(entry.getEnd().getTime()), false, EventSource.TRAINING_RESOURCE_EVENT_INCLUDE_ADHOC);
  }
}
