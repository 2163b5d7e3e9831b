package com.lorlator.filter;

/**
 * Common result filters.
 */
public final class ResultFilters {

  /** Accepts no result. */
  public static final ResultFilter NONE = (id, name) -> false;

  /**
   * No instances; the class holds constants only.
   */
  private ResultFilters() {
  }
}
