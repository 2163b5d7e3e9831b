package com.lorlator.appl.calendar;

import microsoft.exchange.webservices.data.core.service.item.Appointment;

public class SyncEntry {
  private String mailboxAddress;
  public String getMailboxAddress() { return mailboxAddress; }  // BEAN String addr = addEntry.getMailboxAddress();
  public Appointment populate(Appointment a, boolean b) { return null; }  // TODO Appointment appointment = addEntry.populate(new Appointment(getService()), true);
}
