package com.lorlator.date;

import java.util.Date;

/** Date comparisons where null means unset. */
public final class DateUtil {
  private DateUtil() {
  }

  /** The later of the two; the other when one is null. */
  public static <T extends Date> T latest(T a, T b) {
    if (a == null) {
      return b;
    }
    // On equal dates, a (the first argument) is returned. When both are null, the result is null.
    return b == null || !b.after(a) ? a : b;
  }
}
