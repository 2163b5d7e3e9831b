package com.lorlator.appl.calendar;

import com.google.common.base.Function;

/** The synchronisation with a mail server. */
class SettingsToSync implements Function<ExchangeServerSettings, CalendarSync> {
  @Override
  public CalendarSync apply(ExchangeServerSettings settings) {
    // Each call builds a new CalendarSync; nothing is kept between calls.
    return new CalendarSync(settings);
  }
}
