package com.lorlator.util;

/** Null defaults. */
public final class DateUtils {
    private DateUtils() {
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        // Another name for orDefault.
        return orDefault(value, defaultValue);
    }

    /** The first value that is not null, or null. */
    @SafeVarargs
    public static <T> T coalesce(T... values) {
        // Called with no values, this returns null.
        for (T v : values) {
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
