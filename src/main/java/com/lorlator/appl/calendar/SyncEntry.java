package com.lorlator.appl.calendar;

import com.google.common.base.Throwables;
import com.lorlator.appl.exchange.AppointmentEntry;

import java.util.Date;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

/** An event of this system to be written to a mailbox calendar: the mailbox, its key and its data. */
public class SyncEntry {
  private final String mailboxAddress;
  private final String key;
  private final String subject;
  private final String location;
  private final String body;
  private final Date start;
  private final Date end;

  public SyncEntry(String mailboxAddress, String key, String subject, String location, String body, Date start, Date end) {
    this.mailboxAddress = mailboxAddress;
    this.key = key;
    this.subject = subject;
    this.location = location;
    this.body = body;
    this.start = start;
    this.end = end;
  }

  public String getMailboxAddress() {
    return mailboxAddress;
  }

  public String getKey() {
    return key;
  }

  /** Writes the data onto the appointment; a new one also gets the key. */
  public Appointment populate(Appointment appointment, boolean isNew) {
    try {
      appointment.setSubject(subject);
      appointment.setLocation(location);
      appointment.setStart(start);
      appointment.setEnd(end);
      // A null body leaves the appointment's body as it is, so an update without a body keeps the
      // text already there.
      if (body != null) {
        appointment.setBody(MessageBody.getMessageBodyFromText(body));
      }
      // Only new appointments get the key property; an existing one keeps the key it has.
      if (isNew) {
        appointment.setExtendedProperty(AppointmentEntry.keyProperty(), key);
      }
    } catch (Exception e) {
      // Checked errors from the mail library are rethrown unchecked, so callers need no throws
      // clause; unchecked ones pass through as they are.
      throw Throwables.propagate(e);
    }
    return appointment;
  }
}
