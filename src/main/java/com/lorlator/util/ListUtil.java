/*
 * Static list helpers: filter keeps the items a Guava predicate accepts, in their iteration order;
 * join writes items as text with ", " between them; toList copies a collection into a new
 * ArrayList.
 */
package com.lorlator.util;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** List helpers. */
public final class ListUtil {
    private ListUtil() {
    }

    /** The items that pass the test, in order. */
    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> test) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (test.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items joined by ", ". */
    public static String join(Collection<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // Once anything is written, a separator precedes the next item, so [a, b] gives "a, b"
            // and an empty collection gives "".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static <T> List<T> toList(Collection<T> items) {
        return new ArrayList<>(items);
    }
}
