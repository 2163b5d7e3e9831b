package com.lorlator.hierarchy;

/** Conditions for the WHERE part of a query. */
public final class QueryCondition {
  private QueryCondition() {
  }

  /** An empty condition to append to. */
  public static QueryBuilder builder() {
    // Each call gives a new builder, with no text or parameters.
    return new QueryBuilder();
  }
}
