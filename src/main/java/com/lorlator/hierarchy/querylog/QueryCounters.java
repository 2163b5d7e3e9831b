package com.lorlator.hierarchy.querylog;

import java.util.concurrent.atomic.AtomicLong;

/** Counters of the queries one kind of data access runs. */
public final class QueryCounters {
  /**
   * Static and atomic: shared by all threads of the JVM, never reset here.
   */
  public static final AtomicLong singleQueries = new AtomicLong();
  public static final AtomicLong listQueries = new AtomicLong();
  public static final AtomicLong rowsLoaded = new AtomicLong();

  private QueryCounters() {
  }
}
