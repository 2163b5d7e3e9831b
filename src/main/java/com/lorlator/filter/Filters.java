package com.lorlator.filter;

/**
 * Common filters.
 */
public final class Filters {

  /** Accepts no id: the filter of an empty id set. */
  public static final Filter EMPTY = id -> false;

  /**
   * No instances; the class holds constants only.
   */
  private Filters() {
  }
}
