package com.lorlator.tx.exam.review;

/**
 * Flow flag of the exam review screens, set for the running installation.
 */
public final class ControlFlags {

    private static volatile boolean enabled;

    private ControlFlags() {
    }

    public static boolean enabled() {
        return enabled;
    }

    /**
     * Always the opposite of enabled(); the flag is false until setEnabled is called.
     */
    public static boolean disabled() {
        return !enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
