package com.lorlator.adapters.virtualclassroom.integration;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/** Dates of the virtual classroom service, written MM/dd/yyyy HH:mm:ss. */
public final class TimeConverter {
  static final String FORMAT = "MM/dd/yyyy HH:mm:ss";

  private TimeConverter() {
  }

  /** The time the text gives, or null for no text. */
  public static Timestamp parse(String text) {
    if (text == null || text.trim().isEmpty()) {
      return null;
    }
    try {
      // A new format is made on each call because SimpleDateFormat is not thread-safe. Parsing
      // uses the JVM default time zone.
      SimpleDateFormat format = new SimpleDateFormat(FORMAT);
      // The strict parse rejects a value such as month 13 instead of rolling it into the next
      // year.
      format.setLenient(false);
      return new Timestamp(format.parse(text.trim()).getTime());
    } catch (ParseException e) {
      throw new IllegalArgumentException("Not a date of the form " + FORMAT + ": " + text, e);
    }
  }

  public static Timestamp addMinutes(Timestamp time, long minutes) {
    // A null time stays null. Negative minutes move the time back.
    return time == null ? null : new Timestamp(time.getTime() + TimeUnit.MINUTES.toMillis(minutes));
  }
}
