package com.lorlator.tx.system;

/**
 * Flow flags of the system screens and filters, set for the running installation (null / false while
 * none are set).
 */
public final class FlowFlags {

    /**
     * Null until set is called.
     */
    private static volatile int[] current;

    private static volatile boolean alternate;

    private static volatile boolean earlyExit;

    private FlowFlags() {
    }

    public static int[] current() {
        return current;
    }

    public static boolean isAlternate() {
        return alternate;
    }

    public static boolean isEarlyExit() {
        return earlyExit;
    }

    public static void set(int[] flags, boolean alternateFlow, boolean exitEarly) {
        // The array is stored as given, not copied, so later changes by the caller show through
        // current().
        current = flags;
        alternate = alternateFlow;
        earlyExit = exitEarly;
    }
}
