package com.lorlator.appl.calendar;

import com.google.common.base.Function;

import microsoft.exchange.webservices.data.misc.id.AlternateId;
import microsoft.exchange.webservices.data.misc.id.AlternateIdBase;

/** An alternate id as the base type the id conversion takes. */
class AlternateIdMapper implements Function<AlternateId, AlternateIdBase> {
  private final CalendarSync sync;

  AlternateIdMapper(CalendarSync sync) {
    this.sync = sync;
  }

  @Override
  public AlternateIdBase apply(AlternateId id) {
    // Only widens the type; the same object is returned.
    return id;
  }
}
