package com.lorlator.util;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.List;

/** List helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    /** The items that pass the test, in order. */
    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> test) {
        return ListUtil.filter(items, test);
    }

    public static <T> List<T> toList(Iterable<T> items) {
        // Copies by iterating once, so a single-use iterable is consumed.
        return Lists.newArrayList(items);
    }
}
