/*
 * Exercises RedisCache through a Numbers subclass, built with null for its other constructor
 * arguments, whose loadAll counts its calls and puts entries 1 and 2. The first use triggers a
 * load, and putAll replaces the loaded entries. A clear unloads the cache, so the next containsKey
 * loads again and the count reaches 2. A disabled cache returns an empty map.
 */
package com.lorlator.core.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RedisCacheTest {

  @Test
  void withoutRedisTheEntriesAreLoadedOnFirstUseAndAgainAfterAClear() {
    Numbers cache = new Numbers(true);
    assertEquals("one", cache.get(null, 1));
    assertEquals(2, cache.size(null));
    assertEquals(1, cache.loads);

    cache.putAll(Map.of(3, "three"));
    assertEquals(Map.of(3, "three"), cache.getAll(null));
    // putAll replaced the loaded entries instead of adding to them, so key 1 is gone.
    assertFalse(cache.containsKey(null, 1));

    cache.clear();
    assertFalse(cache.isLoaded());
    assertTrue(cache.containsKey(null, 1));
    assertEquals(2, cache.loads);
    assertEquals(Map.of(), new Numbers(false).getAll(null));
  }

  /** Loads two numbers as the database would. */
  static class Numbers extends RedisCache<Integer, String> {
    int loads;

    Numbers(boolean enabled) {
      super(null, enabled, null, null);
    }

    @Override
    public Map<Integer, String> loadAll(Connection conn) {
      loads++;
      // A mutable HashMap copy is passed, and the result of putAll is returned as the loaded map.
      return putAll(new HashMap<>(Map.of(1, "one", 2, "two")));
    }

    @Override
    public void load(Connection conn, Map<Class<?>, Cache2<?, ?>> map) {
      // The cache registers itself in the map under Numbers.class.
      register(map, Numbers.class);
    }
  }
}
