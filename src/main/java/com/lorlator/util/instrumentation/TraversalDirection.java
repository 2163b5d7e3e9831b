package com.lorlator.util.instrumentation;

/**
 * Marks the span of one transaction run on the current thread: begin() when the run starts, end()
 * when it is over; elapsedMillis() tells how long the current run has taken.
 */
public final class TraversalDirection {
    private static final ThreadLocal<Long> START = new ThreadLocal<>();

    private TraversalDirection() {
    }

    public static void begin() {
        // nanoTime, so changes of the wall clock don't change the span; a second begin restarts
        // it.
        START.set(System.nanoTime());
    }

    public static void end() {
        START.remove();
    }

    /** Milliseconds since begin() on this thread, or -1 outside a run. */
    public static long elapsedMillis() {
        Long start = START.get();
        // Whole milliseconds, fractions cut off, e.g. 2,500,000 ns gives 2.
        return start == null ? -1 : (System.nanoTime() - start) / 1_000_000L;
    }
}
