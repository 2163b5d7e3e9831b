package com.lorlator.custom.attendance.calendar;

import com.lorlator.util.Pair;

/** Reads the user keys stored with calendar rows: the user id, optionally followed by ':' and a qualifier. */
final class StringLookups {

  private StringLookups() {
  }

  /** The user id (first) and qualifier (second, null when absent) of the key. */
  static Pair<String, String> parse(String key) {
    // The split is at the first ':', so "u1:a:b" gives ("u1", "a:b") and "u1:" gives ("u1", ""),
    // an empty qualifier rather than null. A null key throws.
    int separator = key.indexOf(':');
    if (separator < 0) {
      return new Pair<>(key, null);
    }
    return new Pair<>(key.substring(0, separator), key.substring(separator + 1));
  }
}
