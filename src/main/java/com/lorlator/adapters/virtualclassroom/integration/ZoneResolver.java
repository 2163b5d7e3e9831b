package com.lorlator.adapters.virtualclassroom.integration;

import java.util.TimeZone;

/**
 * The time zone of a time zone number of the virtual classroom service. The numbers are settings:
 * the system property lorlator.webex.timezone.NUMBER holds the time zone id (such as
 * America/Los_Angeles); a number without a setting is GMT.
 */
public final class ZoneResolver {
  static final String SETTING_PREFIX = "lorlator.webex.timezone.";

  private final long id;
  private final TimeZone timeZone;

  private ZoneResolver(long id, TimeZone timeZone) {
    this.id = id;
    this.timeZone = timeZone;
  }

  public static ZoneResolver forId(long id) {
    // The setting is read on every call, so a changed property applies to the next resolver.
    String zone = System.getProperty(SETTING_PREFIX + id);
    // An unset or empty setting gives GMT. TimeZone.getTimeZone also gives GMT for an unknown id,
    // so a misspelt id quietly becomes GMT.
    return new ZoneResolver(id, TimeZone.getTimeZone(zone == null || zone.isEmpty() ? "GMT" : zone));
  }

  public long getId() {
    return id;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }
}
