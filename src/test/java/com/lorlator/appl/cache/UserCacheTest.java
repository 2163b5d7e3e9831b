/*
 * Checks that UserCache turns a User2 loaded from the users table into a map with a single user
 * field and back, keeping email and id. Also checks that an empty map yields no user and that
 * getAll gives an empty map when the server never answers.
 */
package com.lorlator.appl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorlator.TestDatabase;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.net.ServerSocket;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

class UserCacheTest {

  @Test
  void aUserIsStoredAsItsJsonUnderTheUserFieldAndReadBack() throws Exception {
    try (Connection connection = TestDatabase.open("usercache")) {
      connection.createStatement().execute("INSERT INTO users (id, user_id, email) VALUES ('7', 'u7', 'u7@x.org')");
      UserCache cache = new UserCache(null, 3, true, 60, null);

      // The user is loaded by user_id u7 with a null context, then stored and read back with the
      // cache's own gson.
      Map<String, String> stored = cache.toMap(User2.find((ContextManager) null, connection, "u7"), cache.gson);
      User2 read = cache.fromMap(stored, cache.gson).get();

      assertEquals(Set.of("user"), stored.keySet());
      assertEquals("u7@x.org", read.getEmail());
      assertEquals("7", read.getId());
      // A map without the user field gives an empty Optional, not an error.
      assertFalse(cache.fromMap(Map.of(), cache.gson).isPresent());
    }
  }

  @Test
  void getAllAnswersEmptyWhenRedisDoesNotAnswerThePipeline() throws Exception {
    // A bound port that never replies, with a 200 ms pool timeout, stands in for a server that
    // does not answer the pipeline.
    try (ServerSocket silentRedis = new ServerSocket(0);
        JedisPool pool = new JedisPool(new JedisPoolConfig(), "localhost", silentRedis.getLocalPort(), 200)) {
      UserCache cache = new UserCache(pool, 3, true, 60, null);

      assertEquals(Map.of(), cache.getAll(List.of("u7")));
    }
  }
}
