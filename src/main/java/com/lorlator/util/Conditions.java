package com.lorlator.util;

/** Combining of conditions. */
public final class Conditions {
    private Conditions() {
    }

    /** True when every value is true (null counts as false); true for none. */
    public static boolean allTrue(Iterable<Boolean> values) {
        for (Boolean v : values) {
            // A null element counts as false instead of failing on unboxing.
            if (v == null || !v) {
                return false;
            }
        }
        return true;
    }
}
