/*
 * Checks listRecentItems of RecentItemsBase, with fetchItems overridden per item kind. Items 40
 * days old are dropped, the rest come newest first up to the limit, and a caller without the
 * learning-group bios right gets nothing.
 */
package com.lorlator.recent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessRights;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RecentItemsBaseTest {

  private static final long DAY = 24L * 60 * 60 * 1000;

  private static RecentItem item(String label, long daysAgo) {
    // One extra second is subtracted, so each item is strictly older than its whole-day count.
    return new RecentItem(label, "/go/" + label, new Timestamp(System.currentTimeMillis() - daysAgo * DAY - 1000));
  }

  @Test
  void itemsOfTheLastMonthAreListedNewestFirstForWhoMaySeeThem() {
    RecentItemsBase recent = new RecentItemsBase(null, null, null, "recent") {
      @Override
      Collection<RecentItem> fetchItems(ItemKind kind) {
        return kind == ItemKind.COURSE ? List.of(item("c-old", 40), item("c1", 3))
            : kind == ItemKind.GROUP ? List.of(item("g1", 0)) : List.of(item("m1", 10));
      }
    };
    AccessRights allowed = new AccessRights(Map.of(Permissions.Right.RO_SHOW_LEARNING_GROUP_BIOS.getId(), 1));
    AccessRights denied = new AccessRights(Map.of());

    List<String> labels = new ArrayList<>();
    recent.listRecentItems(allowed, 5).forEach(i -> labels.add(i.label));
    assertEquals(List.of("g1", "c1", "m1"), labels);
    // A limit of 2 keeps the two newest.
    recent.listRecentItems(allowed, 2).forEach(i -> labels.add(i.label));
    assertEquals(List.of("g1", "c1", "m1", "g1", "c1"), labels);
    // Without that right, no item of any kind is listed.
    assertEquals(false, recent.listRecentItems(denied, 5).iterator().hasNext());
  }
}
