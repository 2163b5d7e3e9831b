package com.lorlator.util;

import com.google.common.base.Predicate;

import java.util.List;

/** Filtering of collections. */
public final class CollectionFilters {
    private CollectionFilters() {
    }

    /** The items that pass the test, in order. */
    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> test) {
        return ListUtil.filter(items, test);
    }

    /**
     * The entries of a course list in the scope: "active" keeps those not completed, "completed" the completed ones,
     * any other scope keeps all.
     */
    public static List<com.lorlator.appl.course.CourseEnrollment> filterBy(String scope,
            List<com.lorlator.appl.course.CourseEnrollment> items) {
        // The scope is matched ignoring case. A null scope matches neither name and keeps all.
        if ("active".equalsIgnoreCase(scope)) {
            return filter(items, e -> !e.isCompleted());
        }
        if ("completed".equalsIgnoreCase(scope)) {
            return filter(items, e -> e.isCompleted());
        }
        // Any other scope returns the given list itself, not a copy, so changes to the result
        // change the caller's list.
        return items;
    }

    public static <T> List<T> select(Iterable<T> items, Predicate<? super T> test) {
        // Another name for filter, with the same result.
        return ListUtil.filter(items, test);
    }
}
