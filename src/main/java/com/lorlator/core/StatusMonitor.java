package com.lorlator.core;

/**
 * Holds the status code of the request the current thread works on (0 when it ended well, 70 when it needs a login
 * or is not allowed, 71 when it failed), and counts the requests.
 */
public final class StatusMonitor {

    /**
     * Each thread has its own status, starting at 0. A pooled thread keeps its last code until it
     * is set again.
     */
    private final ThreadLocal<Integer> status = ThreadLocal.withInitial(() -> 0);
    /**
     * Both counters are read and written only while holding this object's lock.
     */
    private long requests;
    private long failures;

    public void setStatus(final int code) {
        status.set(code);
        // Only 71 counts as a failure; 70 does not.
        if (code == 71) {
            synchronized (this) {
                failures++;
            }
        }
    }

    public int getStatus() {
        return status.get();
    }

    synchronized void countRequest() {
        requests++;
    }

    public synchronized long getRequestCount() {
        return requests;
    }

    public synchronized long getFailureCount() {
        return failures;
    }
}
