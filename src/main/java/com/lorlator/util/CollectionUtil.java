package com.lorlator.util;

import com.google.common.base.Predicate;

import java.util.List;

/** Collection helpers. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** The items that pass the test, in order. */
    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> test) {
        return ListUtil.filter(items, test);
    }

    public static <T> List<T> collect(Iterable<T> items, Predicate<? super T> test) {
        // Another name for filter, with the same result.
        return ListUtil.filter(items, test);
    }
}
