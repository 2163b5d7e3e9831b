/*
 * Returns the value unless it is null, and then the default.
 */
package com.lorlator.util;

/** Defaults for null values. */
public final class NullUtil {
    private NullUtil() {
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
