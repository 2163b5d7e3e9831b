package com.lorlator.aicc.util.time;

/** Formats durations as hours, minutes and seconds: hh:mm:ss. */
public final class DurationFormat {

  private DurationFormat() {
  }

  public static String format(long seconds) {
    // Negative durations are shown as zero.
    long s = Math.max(0, seconds);
    // Hours do not wrap and may exceed two digits; for example 90061 gives "25:01:01".
    return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
  }
}
