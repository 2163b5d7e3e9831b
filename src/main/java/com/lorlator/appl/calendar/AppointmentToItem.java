package com.lorlator.appl.calendar;

import com.google.common.base.Function;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;

/** An appointment as a plain item, for the calls that take items. */
class AppointmentToItem implements Function<Appointment, Item> {
  @Override
  public Item apply(Appointment appointment) {
    // An Appointment is an Item, so the same object is returned unconverted.
    return appointment;
  }
}
