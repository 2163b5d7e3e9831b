package com.lorlator.appl.catalog;

/**
 * Seats of a session: the remaining seats, whether the waiver holds, the qualified seats and the
 * counts of enrolled and waitlisted learners.
 */
public class Capacity {
  private final int remaining;
  private final boolean waiver;
  private final int qualified;
  private final int count;
  private final int secondary;
  private final boolean aggregated;

  public Capacity(int remaining, boolean waiver, int qualified, int count, int secondary, boolean aggregated) {
    this.remaining = remaining;
    this.waiver = waiver;
    this.qualified = qualified;
    this.count = count;
    this.secondary = secondary;
    this.aggregated = aggregated;
  }

  public int getRemaining() {
    return remaining;
  }

  public boolean isWaiver() {
    return waiver;
  }

  public int getQualified() {
    return qualified;
  }

  public int getCount() {
    return count;
  }

  public int getSecondary() {
    return secondary;
  }

  /** Whether the values were taken from the children of an entry. */
  public boolean isAggregated() {
    return aggregated;
  }
}
