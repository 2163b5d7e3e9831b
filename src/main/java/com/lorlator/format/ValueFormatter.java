package com.lorlator.format;

/** Values fitted to a column width. */
public final class ValueFormatter {
  private ValueFormatter() {
  }

  /** The value cut to the width, its last kept character replaced by "…" when it was longer. */
  public static String format(int width, String value) {
    if (value == null || value.length() <= width) {
      return value;
    }
    // E.g. width 5 with "abcdefg" gives "abcd…"; a width of 0 or 1 cuts without "…", and a
    // negative width gives "".
    return width <= 1 ? value.substring(0, Math.max(width, 0)) : value.substring(0, width - 1) + "\u2026";
  }
}
