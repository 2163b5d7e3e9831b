package com.lorlator.util;

import java.util.Iterator;

/** Iterable helpers. */
public final class IterableUtil {
    private IterableUtil() {
    }

    /** The first element, or null when there is none. */
    public static <T> T first(Iterable<T> items) {
        Iterator<T> it = items.iterator();
        // A null first element also gives null, just as an empty iterable does.
        return it.hasNext() ? it.next() : null;
    }
}
