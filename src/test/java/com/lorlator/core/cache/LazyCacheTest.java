/*
 * Wraps the Numbers cache from RedisCacheTest in a LazyCache and counts how often the store's
 * getAll runs. The first get and values calls share a single read. putAll writes through, so the
 * store then holds only entry 3. After clear the lazy cache is unloaded and getAll yields the two
 * numbers again. A disabled cache yields an empty map.
 */
package com.lorlator.core.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LazyCacheTest {

  @Test
  void theEntriesAreReadFromTheStoreOnceAndWrittenThroughToIt() {
    Store store = new Store();
    LazyCache<Integer, String> cache = lazy(true, store);
    assertEquals("one", cache.get(null, 1));
    assertEquals(2, cache.values(null).size());
    assertEquals(1, store.reads);

    cache.putAll(Map.of(3, "three"));
    assertEquals("three", cache.get(null, 3));
    // Still one read: putting entry 3 and getting it back did not go to the store.
    assertEquals(1, store.reads);
    assertEquals(Map.of(3, "three"), store.getAll(null));

    cache.clear();
    assertFalse(cache.isLoaded());
    assertEquals(Map.of(1, "one", 2, "two"), cache.getAll(null));
    assertEquals(Map.of(), lazy(false, store).getAll(null));
  }

  private static LazyCache<Integer, String> lazy(boolean enabled, Store store) {
    return new LazyCache<Integer, String>(null, enabled, store) {
      @Override
      public void load(Connection conn, Map<Class<?>, Cache2<?, ?>> map) {
        // The cache registers itself in the map under LazyCache.class.
        register(map, LazyCache.class);
      }
    };
  }

  /** The numbers cache, counting how often all its entries are read. */
  static class Store extends RedisCacheTest.Numbers {
    /**
     * Incremented on every getAll, including the direct call the test makes on the store.
     */
    int reads;

    Store() {
      super(true);
    }

    @Override
    public Map<Integer, String> getAll(Connection conn) {
      reads++;
      return super.getAll(conn);
    }
  }
}
