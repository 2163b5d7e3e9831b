/*
 * Turns an appointment entry into a calendar view for the account, keeping its start, end, subject
 * and location.
 */
package com.lorlator.appl.calendar;

import com.google.common.base.Function;
import com.lorlator.appl.exchange.AppointmentEntry;
import com.lorlator.appl.exchange.CalendarView;

/** An entry as shown in the calendar of an account. */
class CalendarViewFunction implements Function<AppointmentEntry, CalendarView> {
  private final String accountName;

  CalendarViewFunction(String accountName) {
    this.accountName = accountName;
  }

  @Override
  public CalendarView apply(AppointmentEntry entry) {
    return new CalendarView(accountName, entry.getStart(), entry.getEnd(), entry.getSubject(), entry.getLocation());
  }
}
