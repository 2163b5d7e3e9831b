package com.lorlator.appl.exchange;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.availability.CalendarEvent;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;

public class AppointmentEntry {
  public AppointmentEntry(Object p0, CalendarEvent p1) { }  // TODO
  public AppointmentEntry(Item p0, CalendarEvent p1) { }  // TODO
  public static Object classificationFilter() { return null; }  // TODO return Multimaps.filterValues(rs, Predicates.and(AppointmentEntry.classificationFilter(), Appointmen
  public static Object idOf(Appointment a) { return null; }  // TODO appointmentDeleteIds.add(AppointmentEntry.idOf(entry));
  public static Object inclusionFilter() { return null; }  // TODO return Multimaps.filterValues(rs, Predicates.and(AppointmentEntry.classificationFilter(), Appointmen
  public static ExtendedPropertyDefinition keyProperty() { return null; }  // TODO ExtendedPropertyDefinition extendedPropertyDefinition = AppointmentEntry.keyProperty();
}
