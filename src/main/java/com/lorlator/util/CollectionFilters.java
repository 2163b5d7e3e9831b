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

  public static <T> List<T> select(Iterable<T> items, Predicate<? super T> test) {
    return ListUtil.filter(items, test);
  }
}
