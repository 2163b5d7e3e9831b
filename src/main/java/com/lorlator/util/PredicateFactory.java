package com.lorlator.util;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

/** Predicates from predicates and from functions giving a Boolean (null counts as false). */
public final class PredicateFactory {
    private PredicateFactory() {
    }

    public static <T> Predicate<T> of(Predicate<T> predicate) {
        // Returns the same instance, unwrapped.
        return predicate;
    }

    public static <T> Predicate<T> fromFunction(Function<T, Boolean> test) {
        // Null and FALSE both fail; only Boolean.TRUE passes.
        return item -> Boolean.TRUE.equals(test.apply(item));
    }

    public static <T> Predicate<T> create(Function<T, Boolean> test) {
        return fromFunction(test);
    }
}
