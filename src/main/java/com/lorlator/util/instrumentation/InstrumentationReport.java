/*
 * Immutable snapshot of one transaction code's statistics: the number of runs, failures, runs
 * still in progress, and the total and longest run time in milliseconds.
 */
package com.lorlator.util.instrumentation;

/** The counts and times of one transaction code, as its executor measured them. */
public final class InstrumentationReport {
    private final String txCode;
    private final long count;
    private final long failures;
    private final int running;
    private final long totalMillis;
    private final long maxMillis;

    public InstrumentationReport(String txCode, long count, long failures, int running, long totalMillis, long maxMillis) {
        this.txCode = txCode;
        this.count = count;
        this.failures = failures;
        this.running = running;
        this.totalMillis = totalMillis;
        this.maxMillis = maxMillis;
    }

    public String getTxCode() {
        return txCode;
    }

    public long getCount() {
        return count;
    }

    @Override
    public String toString() {
        // All six values go into one line, e.g. code X with 3 runs, 1 failure, none running, 120
        // ms total and 80 ms max gives "X: 3 runs, 1 failed, 0 running, total 120 ms, max 80 ms".
        return txCode + ": " + count + " runs, " + failures + " failed, " + running + " running, total "
                + totalMillis + " ms, max " + maxMillis + " ms";
    }
}
