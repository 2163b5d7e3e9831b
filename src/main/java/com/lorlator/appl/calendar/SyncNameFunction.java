package com.lorlator.appl.calendar;

import com.google.common.base.Function;

/** The name of the mail server a synchronisation works with. */
class SyncNameFunction implements Function<CalendarSync, String> {
  @Override
  public String apply(CalendarSync sync) {
    // Reads the package-visible settings field of the sync directly.
    return sync.settings.getName();
  }
}
