package com.lorlator.appl.cache;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.lorlator.core.ContextManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.exceptions.JedisException;

/**
 * A cache of objects of type V kept as Redis hashes: one hash per object, one hash field per cached
 * field of the object (its JSON text). Keys are prefixed with the cache kind and version; a disabled
 * cache answers as if empty. Fields missing from the hash are loaded through the field loader.
 */
public abstract class CacheBase<V> {

	/** Loads the value of a field of the object with the id when the cache has none. */
	public interface FieldLoader<T> {
		<F> F load(String id, FieldKey<T, F> field);
	}

	protected final JedisPool pool;
	protected final int version;
	protected final boolean enabled;
	protected final CacheKind cacheKind;
	protected final long expiresInSeconds;
	protected final ContextManager manager;
	protected final Gson gson = new Gson();
	protected FieldLoader<V> fieldLoader;

	protected CacheBase(JedisPool pool, int version, boolean enabled, CacheKind cacheKind, long expiresInSeconds,
			ContextManager manager) {
		this.pool = pool;
		this.version = version;
		this.enabled = enabled;
		this.cacheKind = cacheKind;
		this.expiresInSeconds = expiresInSeconds;
		this.manager = manager;
	}

	/** The Redis key of a cache key: kind, version and key. */
	protected String redisKey(String key) {
		String namespace = CachedObject.getCacheNamespace();
		// For example, namespace "ns", kind USER, version 3 and key "42" give "ns:user:3:42".
		// Raising the version moves the cache to fresh keys.
		return (namespace != null ? namespace + ":" : "") + cacheKind.name().toLowerCase() + ":" + version + ":" + key;
	}

	/** Runs the function with a connection of the pool; the default when the cache is disabled or Redis fails. */
	protected <T> T withJedis(Function<Jedis, T> function, T defaultValue) {
		// A disabled cache, or one without a pool, never touches Redis.
		if (!enabled || pool == null) {
			return defaultValue;
		}
		try (Jedis jedis = pool.getResource()) {
			return function.apply(jedis);
		} catch (JedisException e) {
			return defaultValue;
		}
	}

	/** The cached object of the key. */
	public Optional<V> get(String key) {
		Map<String, String> hash = withJedis(jedis -> jedis.hgetAll(redisKey(key)), null);
		// Redis answers an empty hash for a missing key, so an empty hash counts as absent.
		return hash != null && !hash.isEmpty() ? fromMap(hash, gson) : Optional.<V>absent();
	}

	/** The cached objects of the keys that have one, by key, read in one pipeline. */
	public Map<String, V> getAll(Collection<String> keys) {
		Map<String, Response<Map<String, String>>> responses = new LinkedHashMap<>();
		Boolean synced = withJedis(jedis -> {
			Pipeline pipeline = jedis.pipelined();
			for (String key : keys) {
				responses.put(key, pipeline.hgetAll(redisKey(key)));
			}
			pipeline.sync();
			return Boolean.TRUE;
		}, Boolean.FALSE);
		Map<String, V> result = new LinkedHashMap<>();
		// Without a completed sync the responses hold no data, and reading them would throw.
		if (!synced) {
			return result;
		}
		for (Map.Entry<String, Response<Map<String, String>>> e : responses.entrySet()) {
			Map<String, String> hash = e.getValue().get();
			if (hash != null && !hash.isEmpty()) {
				Optional<V> value = fromMap(hash, gson);
				if (value.isPresent()) {
					result.put(e.getKey(), value.get());
				}
			}
		}
		return result;
	}

	public void remove(String key) {
		withJedis(jedis -> jedis.del(redisKey(key)), null);
	}

	/** The object of the hash; absent when the hash does not hold one. */
	abstract Optional<V> fromMap(Map<String, String> source, Gson gson);

	/** The hash of the object. */
	abstract Map<String, String> toMap(V value, Gson gson);

	/** Caches the object under the key, with the cache's expiry. */
	public void put(String key, V value) {
		Map<String, String> hash = toMap(value, gson);
		withJedis(jedis -> {
			String redisKey = redisKey(key);
			// The old hash is deleted first so that fields left out of the new object do not
			// survive.
			jedis.del(redisKey);
			// HMSET needs at least one field, so an empty object just leaves the key deleted.
			if (!hash.isEmpty()) {
				jedis.hmset(redisKey, hash);
				// A value of zero or less means no expiry. The value is cast to int for EXPIRE.
				if (expiresInSeconds > 0) {
					jedis.expire(redisKey, (int) expiresInSeconds);
				}
			}
			return null;
		}, null);
	}

	/** The hash of the key as JSON text, null when there is none. */
	public String getString(String key) {
		Map<String, String> hash = withJedis(jedis -> jedis.hgetAll(redisKey(key)), null);
		// Each field value is already JSON text, so it appears as an escaped string in the result.
		return hash != null && !hash.isEmpty() ? gson.toJson(hash) : null;
	}

	/** Adds to ids the ids of the cached objects under the key pattern whose field passes the predicate. */
	public void loadWhere(FieldKey<V, ?> field, Predicate<String> predicate, String key, Collection<String> ids) {
		// The prefix built with an empty key, e.g. "user:3:", is cut from each matching key to
		// leave the id.
		String prefix = redisKey("");
		withJedis(jedis -> {
			// key is a SCAN MATCH glob such as "*". The 500 is a hint for keys per call, not a
			// limit.
			ScanParams params = new ScanParams().match(redisKey(key)).count(500);
			String cursor = ScanParams.SCAN_POINTER_START;
			// SCAN ends when the cursor returns to "0". It may report a key twice, so ids can
			// receive duplicates.
			do {
				ScanResult<String> page = jedis.scan(cursor, params);
				for (String redisKey : page.getResult()) {
					String json = jedis.hget(redisKey, field.getKey());
					// The predicate sees the raw JSON text of the field. Objects without the field
					// are skipped.
					if (json != null && predicate.test(json)) {
						ids.add(redisKey.substring(prefix.length()));
					}
				}
				cursor = page.getCursor();
			} while (!ScanParams.SCAN_POINTER_START.equals(cursor));
			return null;
		}, null);
	}

	/** Writes the field of the cached object with the id; a null value removes it. */
	public <F> void onFieldSet(String id, FieldKey<V, F> fieldKey, F value) {
		withJedis(jedis -> {
			String redisKey = redisKey(id);
			// Only an object already cached is changed; otherwise HSET would create a hash holding
			// that one field.
			if (!jedis.exists(redisKey)) {
				return null;
			}
			if (value == null) {
				jedis.hdel(redisKey, fieldKey.getKey());
			} else {
				// The value is stored as its Gson JSON.
				jedis.hset(redisKey, fieldKey.getKey(), gson.toJson(value));
			}
			return null;
		}, null);
	}

	/** Drops the field from every cached object. */
	public <F> void onFieldClear(FieldKey<V, F> fieldKey) {
		withJedis(jedis -> {
			// Matches every key of this kind and version under the same namespace.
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
		}, null);
	}
}
