/*
 * Checks that CacheLookup serves hits from a shared map under the prefix user:, fetches all misses
 * of getAll in one loadAll call, loads a single miss with load, and keeps nothing for an id that
 * loads as null.
 */
package com.lorlator.appl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class CacheLookupTest {

  @Test
  void missingUsersAreLoadedOnceAndKeptUnderTheirPrefixedKey() {
    Map<String, String> entries = new HashMap<>(Map.of("user:u1", "One"));
    List<Set<String>> loads = new ArrayList<>();
    // Both loaders record the ids of each call, so the test sees exactly which ids reached the
    // database side.
    CacheLookup<String> lookup = new CacheLookup<String>(entries, "user:") {
      @Override
      protected String load(Connection connection, String userId) {
        loads.add(Set.of(userId));
        return userId.equals("u9") ? null : userId.toUpperCase();
      }

      @Override
      protected Map<String, String> loadAll(Connection connection, Collection<String> userIds) {
        loads.add(new TreeSet<>(userIds));
        Map<String, String> found = new HashMap<>();
        userIds.forEach(id -> found.put(id, id.toUpperCase()));
        return found;
      }
    };

    // u1 comes from the map entry user:u1, and u2 and u3 come from a single loadAll. The result is
    // keyed by bare id.
    assertEquals(Map.of("u1", "One", "u2", "U2", "u3", "U3"), lookup.getAll(null, List.of("u1", "u2", "u3")));
    // u2 was stored by the earlier getAll, so no load is recorded for it.
    assertEquals("U2", lookup.get(null, "u2"));
    assertNull(lookup.get(null, "u9"));
    assertEquals(List.of(Set.of("u2", "u3"), Set.of("u9")), loads);
    // u9 loaded as null and left no entry, so only the three prefixed keys exist.
    assertEquals(Set.of("user:u1", "user:u2", "user:u3"), entries.keySet());
  }
}
