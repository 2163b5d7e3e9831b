package com.lorlator.tx.exam.review;

/**
 * Whether the regrade screen shows more than its first section; active unless set inactive.
 */
final class DASHBOARD {

    /**
     * False by default, so the screen is active until setInactive(true) is called.
     */
    private static volatile boolean inactive;

    private DASHBOARD() {
    }

    static boolean isActive() {
        return !inactive;
    }

    static boolean isInactive() {
        return inactive;
    }

    static void setInactive(boolean value) {
        inactive = value;
    }
}
