/*
 * Runs the commands of one transaction code and keeps their counts and timings under the
 * instance's lock. execute updates the counters around each run, shutdown stops new runs, and
 * getInstrumentation reads a consistent snapshot of them.
 */
package com.lorlator.txserver;

import com.lorlator.util.instrumentation.InstrumentationReport;

/**
 * Runs the requests of one transaction code and measures them: how many ran, how many are running and how long
 * they took.
 */
public final class TransactionInstrumentedExecutor {

  private final String txCode;
  private long count;
  private long failures;
  private int running;
  private long totalNanos;
  private long maxNanos;
  private volatile boolean shutdown;

  public TransactionInstrumentedExecutor(final String txCode) {
    this.txCode = txCode;
  }

  public void execute(final TransactionExecutionCommand command) throws Exception {
    if (shutdown) {
      throw new IllegalStateException("The transaction " + txCode + " is shut down");
    }
    synchronized (this) {
      // running is raised before the command starts and lowered in the finally block, so it counts
      // the commands in progress even when one throws.
      running++;
    }
    final long start = System.nanoTime();
    boolean ok = false;
    try {
      command.run();
      ok = true;
    } finally {
      // A command that throws still counts in both count and failures, because the exception skips
      // setting ok. Timings are kept in nanoseconds and cut to whole milliseconds in the report,
      // so 2,500,000 ns gives 2.
      final long elapsed = System.nanoTime() - start;
      synchronized (this) {
        running--;
        count++;
        if (!ok) {
          failures++;
        }
        totalNanos += elapsed;
        maxNanos = Math.max(maxNanos, elapsed);
      }
    }
  }

  /**
   * Takes no more requests.
   */
  public void shutdown() {
    shutdown = true;
  }

  public synchronized InstrumentationReport getInstrumentation() {
    return new InstrumentationReport(txCode, count, failures, running, totalNanos / 1_000_000L, maxNanos / 1_000_000L);
  }
}
