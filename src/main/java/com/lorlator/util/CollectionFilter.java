package com.lorlator.util;

import com.google.common.base.Predicate;

/** Filtering of collections. */
public final class CollectionFilter {
    private CollectionFilter() {
    }

    /** The items that pass the test, in order. */
    public static <T> java.util.List<T> filter(Iterable<T> items, Predicate<? super T> test) {
        // Gives the same list as CollectionFilters.filter, which calls the same method.
        return ListUtil.filter(items, test);
    }
}
