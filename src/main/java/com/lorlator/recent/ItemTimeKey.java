/*
 * Guava function that maps a recent item to its change timestamp, for use as a sort key.
 */
package com.lorlator.recent;

import com.google.common.base.Function;

import java.sql.Timestamp;

/** Orders recent items by when they changed. */
final class ItemTimeKey implements Function<RecentItem, Timestamp> {
  private final RecentItemsBase owner;

  ItemTimeKey(RecentItemsBase owner) {
    this.owner = owner;
  }

  @Override
  public Timestamp apply(RecentItem item) {
    return item.timestamp;
  }
}
