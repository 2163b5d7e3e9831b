package com.lorlator.appl.calendar;

import com.google.common.base.Function;

import microsoft.exchange.webservices.data.misc.availability.AttendeeInfo;

/** The attendee whose availability is asked for, by mailbox address. */
class AttendeeInfoFunction implements Function<String, AttendeeInfo> {
  @Override
  public AttendeeInfo apply(String address) {
    // Only the address is set; other attendee options keep their defaults.
    return new AttendeeInfo(address);
  }
}
