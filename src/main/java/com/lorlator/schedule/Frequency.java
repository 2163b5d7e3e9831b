package com.lorlator.schedule;

import java.util.EnumSet;
import java.util.Set;

/**
 * How often a scheduled task runs. Tasks of a chainable frequency run one after the other: only the first of them
 * has a trigger, the others follow it.
 */
public enum Frequency {
  /**
   * The code is the stored form, one letter per frequency.
   */
  HOURLY("H", true),
  DAILY("D", true),
  WEEKLY("W", true),
  MONTHLY("M", true),
  /** Runs only when triggered. */
  NO_TIME("N", false),
  /** Hourly, at a random minute (spreads the load of many servers). */
  RANDOM_HOURLY("R", false);

  private final String code;
  private final boolean chainingApplicable;

  Frequency(final String code, final boolean chainingApplicable) {
    this.code = code;
    this.chainingApplicable = chainingApplicable;
  }

  public String getCode() {
    return code;
  }

  public boolean isChainingApplicable() {
    return chainingApplicable;
  }

  public static Set<Frequency> valuesWithChainingApplicable() {
    // A new set is built on each call, in declaration order: HOURLY, DAILY, WEEKLY, MONTHLY.
    final Set<Frequency> result = EnumSet.noneOf(Frequency.class);
    for (final Frequency frequency : values()) {
      if (frequency.chainingApplicable) {
        result.add(frequency);
      }
    }
    return result;
  }

  /**
   * Returns the frequency of the code (or name), or null for an unknown one.
   */
  public static Frequency fromCode(final String code) {
    for (final Frequency frequency : values()) {
      // Matches the code or the name, ignoring case: "d" and "daily" both give DAILY. A null code
      // gives null.
      if (frequency.code.equalsIgnoreCase(code) || frequency.name().equalsIgnoreCase(code)) {
        return frequency;
      }
    }
    return null;
  }
}
