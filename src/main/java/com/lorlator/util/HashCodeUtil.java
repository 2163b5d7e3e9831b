/*
 * Builds hash codes one field at a time, each step multiplying the running value by 37 and adding
 * the field's hash.
 */
package com.lorlator.util;

import java.util.Objects;

/** Step by step hash codes: hash = hash(hash, field) for each field. */
public final class HashCodeUtil {
    private static final int PRIME = 37;

    private HashCodeUtil() {
    }

    /**
     * Example: hash(17, "a") is 37 * 17 + 97 = 726; int overflow wraps silently, and a null value
     * adds 0.
     */
    public static int hash(int seed, Object value) {
        return PRIME * seed + Objects.hashCode(value);
    }

    public static int hash(int seed, int value) {
        return PRIME * seed + value;
    }

    public static int hash(int seed, long value) {
        return PRIME * seed + Long.hashCode(value);
    }

    public static int hash(int seed, boolean value) {
        return PRIME * seed + (value ? 1 : 0);
    }
}
