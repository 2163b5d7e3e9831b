package com.lorlator.util;

import com.google.common.base.Predicate;

import java.util.List;

/** Filtering of lists. */
public final class ListFilters {
    private ListFilters() {
    }

    /** The items that pass the test, in order. */
    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> test) {
        // Same result as ListUtil.filter: a new list, never the input itself.
        return ListUtil.filter(items, test);
    }
}
