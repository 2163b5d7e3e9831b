package com.lorlator.util;

/** Number comparisons. */
public final class NumberUtil {
    private NumberUtil() {
    }

    /** True when a and b differ by no more than epsilon. */
    public static boolean almostEqual(double a, double b, double epsilon) {
        // The bound is inclusive; any NaN argument gives false.
        return Math.abs(a - b) <= epsilon;
    }
}
