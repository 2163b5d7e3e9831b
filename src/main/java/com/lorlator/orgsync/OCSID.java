package com.lorlator.orgsync;

/**
 * Holds the counter the change tasks of this package consult: a change counts as applied only while the
 * counter is not 0, and each change applied during a page request raises it.
 */
final class OCSID {

    /**
     * Static and shared by every task; starting at 1 means changes count as applied until it is
     * set to 0.
     */
    private static int counter = 1;

    private OCSID() {
    }

    static int getCounter() {
        return counter;
    }

    static void setCounter(int value) {
        counter = value;
    }
}
