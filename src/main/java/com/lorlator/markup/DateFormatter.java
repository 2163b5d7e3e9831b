package com.lorlator.markup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Times written into XML: ISO-8601 with the offset of the zone. */
public final class DateFormatter {
  private DateFormatter() {
  }

  public static String format(Date date, TimeZone zone) {
    // A new formatter on each call, because SimpleDateFormat is not thread-safe. XXX writes Z for
    // a zero offset.
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
    f.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
    return f.format(date);
  }
}
