/*
 * Keeps process-wide query statistics as public atomic counters, one static Counters set per area,
 * and writes a timing line for a statement through java.util.logging at FINE level. Nothing here
 * updates the counters; callers change the public fields directly.
 */
package com.lorlator.hierarchy;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Query statistics, by area, and a log of the rows each query read. */
public final class QueryLog {
  private static final Logger LOG = Logger.getLogger(QueryLog.class.getName());

  /** Counters of one area. */
  public static final class Counters {
    /**
     * AtomicLong lets threads update a counter without locks; each starts at zero and is never
     * reset here.
     */
    public final AtomicLong queries = new AtomicLong();
    public final AtomicLong singleQueries = new AtomicLong();
    public final AtomicLong listQueries = new AtomicLong();
    public final AtomicLong lookups = new AtomicLong();
    public final AtomicLong rows = new AtomicLong();
    public final AtomicLong rowsLoaded = new AtomicLong();
    public final AtomicLong existenceChecks = new AtomicLong();
    public final AtomicLong objectLoads = new AtomicLong();
    public final AtomicLong listLoads = new AtomicLong();
    public final AtomicLong listRows = new AtomicLong();
    public final AtomicLong singleLoads = new AtomicLong();
  }

  public static final Counters ConfigFlags = new Counters();
  public static final Counters catalog = new Counters();
  public static final Counters counters = new Counters();
  public static final Counters jobProfileEntries = new Counters();
  public static final Counters jobProfiles = new Counters();

  private QueryLog() {
  }

  /** Logs, at debug level, how many rows a statement started at startTime (ms) handled. */
  public static void logRows(long startTime, String sql, String name, int rows) {
    // Checking the level first skips the clock read and the string building when FINE is off.
    if (LOG.isLoggable(Level.FINE)) {
      // For example, a startTime of 1000 with the clock at 1250 logs 250 ms.
      long ms = System.currentTimeMillis() - startTime;
      LOG.fine(name + " " + rows + " rows " + ms + " ms: " + sql);
    }
  }
}
