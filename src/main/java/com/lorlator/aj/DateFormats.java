/*
 * Renders a date as ISO-8601 text to the second, in the offset of the given zone.
 */
package com.lorlator.aj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Times as ISO-8601 text in a zone. */
public final class DateFormats {
  private DateFormats() {
  }

  public static String format(Date date, TimeZone zone) {
    // A new formatter is made per call because SimpleDateFormat is not thread-safe; XXX writes the
    // offset as +hh:mm, or Z at zero offset.
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
    f.setTimeZone(zone);
    return f.format(date);
  }
}
