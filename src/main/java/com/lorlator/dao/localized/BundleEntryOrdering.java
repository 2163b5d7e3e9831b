package com.lorlator.dao.localized;

import com.google.common.collect.Ordering;

/**
 * Orders bundle entries by tag: numeric tags by their number, before other tags in text order;
 * null tags last.
 */
final class BundleEntryOrdering extends Ordering<BundleEntry> {

  @Override
  public int compare(BundleEntry left, BundleEntry right) {
    String a = left.getTag();
    String b = right.getTag();
    if (a == null || b == null) {
      return a == null ? (b == null ? 0 : 1) : -1;
    }
    Integer na = number(a);
    Integer nb = number(b);
    // For example, the tags 10, b, 2, abc and null sort as 2, 10, abc, b, null. Tags are trimmed,
    // so " 7" counts as 7.
    if (na != null && nb != null) {
      return na.compareTo(nb);
    }
    if (na != null || nb != null) {
      return na != null ? -1 : 1;
    }
    return a.compareTo(b);
  }

  private static Integer number(String tag) {
    try {
      return Integer.valueOf(tag.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
