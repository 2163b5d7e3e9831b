package com.lorlator.util;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

/** Collection helpers. */
public final class CollectionHelper {
    private CollectionHelper() {
    }

    /** The function applied to each item, in order. */
    public static <F, T> List<T> map(Iterable<F> items, Function<? super F, ? extends T> f) {
        // Returns a new list on each call. Empty input gives an empty list, and null results of
        // the function are kept.
        List<T> result = new ArrayList<>();
        for (F item : items) {
            result.add(f.apply(item));
        }
        return result;
    }
}
