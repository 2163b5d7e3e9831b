package com.lorlator.hierarchy;

import com.lorlator.util.DateRange;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The application's clock and the shifts of points in time between time zones. Stored times are
 * wall-clock times of the storage zone (the JVM's default zone).
 */
public final class Clock {
  private Clock() {
  }

  public static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }

  public static Timestamp of(Date date) {
    // A Timestamp comes back as the same object, not a copy; other dates are wrapped, and null
    // stays null.
    return date == null ? null : date instanceof Timestamp ? (Timestamp) date : new Timestamp(date.getTime());
  }

  public static Timestamp fromDate(Date date) {
    return of(date);
  }

  public static Timestamp toTimestamp(Date date) {
    return of(date);
  }

  public static Date toDate(Date date) {
    // Always a new plain Date, even from a Timestamp, so nanoseconds below the millisecond are
    // dropped.
    return date == null ? null : new Date(date.getTime());
  }

  /** The time moved by the given number of days. */
  public static Timestamp shift(Date date, int days) {
    return add(date, days);
  }

  public static Timestamp add(Date date, int days) {
    if (date == null) {
      return null;
    }
    // Days are added in the JVM default zone's calendar, so a day across a daylight-saving change
    // can last 23 or 25 hours.
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.add(Calendar.DAY_OF_MONTH, days);
    return new Timestamp(c.getTimeInMillis());
  }

  /** The time moved by the given number of minutes. */
  public static Timestamp offset(Date date, int minutes) {
    // Plain millisecond arithmetic: unlike add, a daylight-saving change does not alter the
    // result.
    return date == null ? null : new Timestamp(date.getTime() + TimeUnit.MINUTES.toMillis(minutes));
  }

  /** The same wall-clock time read in another zone: from one zone's wall clock to another's. */
  public static Timestamp convert(Date date, TimeZone from, TimeZone to) {
    if (date == null) {
      return null;
    }
    long t = date.getTime();
    // Both offsets are taken at the given instant; e.g. from UTC to UTC+2, 10:00 becomes 12:00.
    return new Timestamp(t - from.getOffset(t) + to.getOffset(t));
  }

  /** A stored time shown in the given zone. */
  public static Timestamp convert(Date date, TimeZone zone) {
    // The source zone is the storage zone, the JVM default.
    return convert(date, TimeZone.getDefault(), zone);
  }

  public static Timestamp convertDate(Date date, TimeZone zone) {
    return convert(date, zone);
  }

  public static Timestamp toZone(Date date, TimeZone zone) {
    return convert(date, zone);
  }

  public static DateRange<Timestamp> convertRange(DateRange<? extends Date> range, TimeZone zone) {
    // An absent start or end is passed on as null.
    return new DateRange<>(convert(range.start.orNull(), zone), convert(range.end.orNull(), zone));
  }

  public static DateRange<Timestamp> adjust(DateRange<? extends Date> range, TimeZone zone) {
    return convertRange(range, zone);
  }

  /** The date of the first with the time of day of the second (midnight when it is null). */
  public static Timestamp combine(Date date, Date time) {
    if (date == null) {
      return null;
    }
    Calendar day = Calendar.getInstance();
    day.setTime(date);
    Calendar clock = Calendar.getInstance();
    if (time != null) {
      clock.setTime(time);
    } else {
      // The hour is forced to 0 here; the minute, second and millisecond are zeroed below whenever
      // time is null.
      clock.setTimeInMillis(0);
      clock.set(Calendar.HOUR_OF_DAY, 0);
    }
    day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
    day.set(Calendar.MINUTE, time == null ? 0 : clock.get(Calendar.MINUTE));
    day.set(Calendar.SECOND, time == null ? 0 : clock.get(Calendar.SECOND));
    day.set(Calendar.MILLISECOND, time == null ? 0 : clock.get(Calendar.MILLISECOND));
    return new Timestamp(day.getTimeInMillis());
  }

  /**
   * The end of a validity of duration days, counted in the factory's calendar from the creation
   * date (from today when there is none), at the start of that day.
   */
  public static Timestamp expiryDate(com.lorlator.util.CalendarFactory calendar, Date today, Date creationDate,
      int duration) {
    Calendar c = calendar.get();
    // The creation date wins over today; at least one of them must be set, or setTime fails.
    c.setTime(creationDate != null ? creationDate : today);
    // E.g. a 30-day validity from the 1st of a 31-day month ends at 00:00 on the 31st.
    c.add(Calendar.DAY_OF_MONTH, duration);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return new Timestamp(c.getTimeInMillis());
  }

  /** The time to whole seconds, so that times read from different sources compare equal. */
  public static Timestamp normalize(Date date) {
    // Integer division drops the milliseconds, e.g. 12:00:00.750 becomes 12:00:00.000; times
    // before 1970 move toward it.
    return date == null ? null : new Timestamp(date.getTime() / 1000 * 1000);
  }

  public static Timestamp startOfDay(Date date) {
    return toRangeStart(date);
  }

  /** 00:00:00.000 of the day. */
  public static Timestamp toRangeStart(Date date) {
    if (date == null) {
      return null;
    }
    // The day is taken in the JVM default zone.
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return new Timestamp(c.getTimeInMillis());
  }

  /** 23:59:59.999 of the day. */
  public static Timestamp toRangeEnd(Date date) {
    Timestamp start = toRangeStart(date);
    // One millisecond before the next day starts, so a 23- or 25-hour day still ends where it
    // should.
    return start == null ? null : new Timestamp(add(start, 1).getTime() - 1);
  }

  /** The earlier of two times; null counts as unset. */
  public static <T extends Date> T earliest(T a, T b) {
    if (a == null) {
      return b;
    }
    // On equal times a is returned.
    return b == null || !b.before(a) ? a : b;
  }

  /** The later of two times; null counts as unset. */
  public static <T extends Date> T latest(T a, T b) {
    if (a == null) {
      return b;
    }
    // On equal times a is returned.
    return b == null || !b.after(a) ? a : b;
  }

  /** ISO-8601 text with the offset of the storage zone. */
  public static String format(Date date) {
    // A new format on each call, because SimpleDateFormat is not thread-safe; XXX writes the
    // offset as +02:00, or as Z for zero.
    return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(date);
  }

  /** "start - end" in the given zone. */
  public static String formatRange(DateRange<? extends Date> range, TimeZone zone) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // Unlike format, this uses the caller's zone.
    f.setTimeZone(zone);
    // An absent start or end leaves its side empty, and the " - " is still written.
    String start = range.start.isPresent() ? f.format(range.start.get()) : "";
    String end = range.end.isPresent() ? f.format(range.end.get()) : "";
    return start + " - " + end;
  }
}
