package com.lorlator.appl.cache;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Response;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.commands.RedisPipeline;

/**
 * A cache of objects of type V kept as Redis hashes: one hash per object, one hash field per cached
 * field of the object (its JSON text). Fields missing from the hash are loaded through the field loader.
 */
public abstract class CacheBase<V> extends RedisCacheBase<V, Map<String, String>> {

  /** Loads the value of a field of the object with the id when the cache has none. */
  public interface FieldLoader<T> {
    <F> F load(String id, FieldKey<T, F> field);
  }

  protected FieldLoader<V> fieldLoader;

  protected CacheBase(JedisPool pool, int version, boolean enabled, CacheKind cacheKind, long expiresInSeconds,
      ContextManager manager) {
    super(pool, version, enabled, cacheKind, expiresInSeconds, manager);
  }

  /** The object of the hash; absent when the hash does not hold one. */
  abstract Optional<V> fromMap(Map<String, String> source, Gson gson);

  /** The hash of the object. */
  abstract Map<String, String> toMap(V value, Gson gson);

  public void setFieldLoader(FieldLoader<V> fieldLoader) {
    this.fieldLoader = fieldLoader;
  }

  /** Caches the object under the key. */
  public void put(String key, V value) {
    putRaw(key, toMap(value, gson));
  }

  @Override
  Map<String, String> getValue(Jedis jedis, String key) {
    return jedis.hgetAll(key);
  }

  @Override
  Response<Map<String, String>> getAsync(RedisPipeline pipeline, String key) {
    return pipeline.hgetAll(key);
  }

  @Override
  List<Map<String, String>> getMany(Jedis jedis, String[] keys) {
    List<Map<String, String>> result = new ArrayList<>();
    for (String key : keys) {
      result.add(jedis.hgetAll(key));
    }
    return result;
  }

  @Override
  void setMany(Jedis jedis, List<Pair<String, Map<String, String>>> keyValuePairs) {
    for (Pair<String, Map<String, String>> pair : keyValuePairs) {
      setObject(jedis, pair.getFirst(), pair.getSecond());
    }
  }

  @Override
  boolean isValid(Map<String, String> value) {
    return value != null && !value.isEmpty();
  }

  @Override
  Optional<V> deserialize(Map<String, String> value, Gson gson) {
    return fromMap(value, gson);
  }

  @Override
  void setPipelined(RedisPipeline pipeline, String key, Map<String, String> value) {
    pipeline.del(key);
    if (!value.isEmpty()) {
      pipeline.hmset(key, value);
    }
  }

  @Override
  void setObject(Jedis jedis, String key, Map<String, String> value) {
    jedis.del(key);
    if (!value.isEmpty()) {
      jedis.hmset(key, value);
    }
  }

  /** The hash of the key as JSON text, null when there is none. */
  @Override
  public String getString(String key) {
    Map<String, String> hash = withJedis(jedis -> jedis.hgetAll(redisKey(key)), null, readMode);
    return isValid(hash) ? gson.toJson(hash) : null;
  }

  @Override
  public void loadWhere(FieldKey<V, ?> field, Predicate<String> predicate, String key, Collection<String> ids) {
    String prefix = redisKey("");
    withJedis(jedis -> {
      ScanParams params = new ScanParams().match(redisKey(key)).count(500);
      String cursor = ScanParams.SCAN_POINTER_START;
      do {
        ScanResult<String> page = jedis.scan(cursor, params);
        for (String redisKey : page.getResult()) {
          String json = jedis.hget(redisKey, field.getKey());
          if (json != null && predicate.test(json)) {
            ids.add(redisKey.substring(prefix.length()));
          }
        }
        cursor = page.getCursor();
      } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
      return null;
    }, null, readMode);
  }

  /** Writes the field of the cached object with the id; a null value removes it. */
  public <F> void onFieldSet(String id, FieldKey<V, F> fieldKey, F value) {
    withJedis(jedis -> {
      String redisKey = redisKey(id);
      if (!jedis.exists(redisKey)) {
        return null;
      }
      if (value == null) {
        jedis.hdel(redisKey, fieldKey.getKey());
      } else {
        jedis.hset(redisKey, fieldKey.getKey(), gson.toJson(value));
      }
      return null;
    }, null, ReadMode.STRICT);
  }

  @Override
  public <F> void onFieldClear(FieldKey<V, F> fieldKey) {
    withJedis(jedis -> {
      ScanParams params = new ScanParams().match(redisKey("*")).count(500);
      String cursor = ScanParams.SCAN_POINTER_START;
      do {
        ScanResult<String> page = jedis.scan(cursor, params);
        for (String redisKey : page.getResult()) {
          jedis.hdel(redisKey, fieldKey.getKey());
        }
        cursor = page.getCursor();
      } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
      return null;
    }, null, ReadMode.STRICT);
  }
}
