package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.ah.schedule.ScheduleEvent;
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
    return CalendarSync.freeBusyLabel(bundle, forceEnglish, entry.getFreeBusyStatus(), resource.getLabel());
  }

  @Override
  public ScheduleEvent apply(AppointmentEntry entry) {
    // ScheduleEvent offers no way yet to be made from a label; its owner has to add one.
    throw new UnsupportedOperationException("No ScheduleEvent for " + label(entry));
  }
}
