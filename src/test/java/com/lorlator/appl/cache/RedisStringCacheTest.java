package com.lorlator.appl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class RedisStringCacheTest {

  @Test
  void aValueIsStoredAsJsonUnderTheCacheVersionAndReadBack() {
    RedisStringCache<List<String>> cache = new RedisStringCache<List<String>>(null, 3, true, CacheKind.USER, 60, null) {
    };

    String stored = cache.toJsonString(List.of("a", "b"), cache.gson);

    assertEquals("3|[\"a\",\"b\"]", stored);
    assertEquals(List.of("a", "b"), cache.getObject(stored, cache.gson).get());
  }
}
