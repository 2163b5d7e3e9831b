package com.lorlator.reporting.columns;

import java.util.Locale;

/**
 * A column of an export report: a value taken from a source object (S) with the help of a lookup (L).
 */
public interface ReportColumn<S, L> {

  /** The name of the column. */
  String name();

  /** The header of the column: its name in words ("SESSION_TITLE" is "Session title"). */
  default String getHeader() {
    // Locale.ROOT keeps the lower-casing independent of the server's default locale.
    String words = name().replace('_', ' ').toLowerCase(Locale.ROOT);
    // Only the first letter is upper case; the rest of the name stays lower case.
    return Character.toUpperCase(words.charAt(0)) + words.substring(1);
  }
}
