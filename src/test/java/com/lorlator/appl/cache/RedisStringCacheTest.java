/*
 * Checks the stored form of a RedisStringCache value, the cache version, a pipe and JSON, and that
 * reading it back restores the list. Also checks that getAllAsync answers with an empty map when
 * the server never replies.
 */
package com.lorlator.appl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

class RedisStringCacheTest {

  @Test
  void aValueIsStoredAsJsonUnderTheCacheVersionAndReadBack() {
    RedisStringCache<List<String>> cache = new RedisStringCache<List<String>>(null, 3, true, CacheKind.USER, 60, null) {
    };

    String stored = cache.toJsonString(List.of("a", "b"), cache.gson);

    // The 3 before the pipe is the version given to the constructor.
    assertEquals("3|[\"a\",\"b\"]", stored);
    assertEquals(List.of("a", "b"), cache.getObject(stored, cache.gson).get());
  }

  @Test
  void getAllAsyncLenientlyAnswersEmptyWhenRedisDoesNotAnswerThePipeline() throws Exception {
    // ServerSocket(0) opens a free port that accepts connections but never answers. The pool's 200
    // ms timeout bounds the wait.
    try (ServerSocket silentRedis = new ServerSocket(0);
        JedisPool pool = new JedisPool(new JedisPoolConfig(), "localhost", silentRedis.getLocalPort(), 200)) {
      RedisStringCache<List<String>> cache = new RedisStringCache<List<String>>(pool, 3, true, CacheKind.USER, 60, null) {
      };

      assertEquals(Map.of(), cache.getAllAsync(List.of("a")));
    }
  }
}
