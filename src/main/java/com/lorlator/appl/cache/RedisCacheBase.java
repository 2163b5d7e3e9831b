package com.lorlator.appl.cache;

import com.google.common.base.Optional;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.lang.reflect.TypeVariable;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.commands.RedisPipeline;
import redis.clients.jedis.exceptions.JedisException;

/**
 * A cache of values kept in Redis, each stored in a raw form (a string ...) that the subclass reads,
 * writes and deserializes. Keys are prefixed with the cache kind and version; a disabled cache answers
 * as if empty.
 */
public abstract class RedisCacheBase {

	/** What a read does when Redis fails: give up with the error, or answer the default. */
	public enum ReadMode {
		STRICT,
		LENIENT
	}

	/**
	 * Separates the version from the text in stored values, as in "3|abc".
	 */
	private static final String VERSION_SEPARATOR = "|";

	protected final JedisPool pool;
	protected final int version;
	protected final boolean enabled;
	protected final CacheKind cacheKind;
	protected final long expiresInSeconds;
	protected final ContextManager manager;
	protected final Gson gson = new Gson();
	/**
	 * Not final: by default, reads answer their default on Redis errors unless this is set to
	 * STRICT.
	 */
	protected ReadMode readMode = ReadMode.LENIENT;

	/**
	 * The type of the cached values: the first type parameter of the subclass that extends this class,
	 * as the concrete class binds it (Object when it leaves it open).
	 */
	protected final TypeToken<?> valueType = resolveValueType(getClass());

	protected RedisCacheBase(JedisPool pool, int version, boolean enabled, CacheKind cacheKind, long expiresInSeconds,
			ContextManager manager) {
		this.pool = pool;
		this.version = version;
		this.enabled = enabled;
		this.cacheKind = cacheKind;
		this.expiresInSeconds = expiresInSeconds;
		this.manager = manager;
	}

	/**
	 * Walks up to the direct subclass of this class, then resolves that subclass's first type
	 * parameter against the concrete class. For example, a concrete class binding that parameter
	 * to String gives String.
	 */
	private static TypeToken<?> resolveValueType(Class<?> type) {
		Class<?> child = type;
		while (child.getSuperclass() != null && child.getSuperclass() != RedisCacheBase.class) {
			child = child.getSuperclass();
		}
		// A direct subclass without type parameters gives Object.
		if (child.getTypeParameters().length == 0) {
			return TypeToken.of(Object.class);
		}
		TypeToken<?> resolved = TypeToken.of(type).resolveType(child.getTypeParameters()[0]);
		// A parameter still left open by the concrete class resolves to a type variable, which is
		// replaced by Object.
		return resolved.getType() instanceof TypeVariable ? TypeToken.of(Object.class) : resolved;
	}

	abstract Object getValue(Jedis jedis, String key);

	abstract Response<?> getAsync(RedisPipeline pipeline, String key);

	abstract List<?> getMany(Jedis jedis, String[] keys);

	/** Stores the key/value texts at once. */
	abstract void setMany(Jedis jedis, List<Pair<String, String>> keyValuePairs);

	abstract boolean isValid(Object value);

	abstract Optional<?> deserialize(Object value, Gson gson);

	abstract void setPipelined(RedisPipeline pipeline, String key, Object value);

	abstract void setObject(Jedis jedis, String key, Object value);

	/** Adds to ids the ids of the cached values under the key pattern whose field passes the predicate. */
	public abstract void loadWhere(FieldKey<?, ?> field, Predicate<String> predicate, String key, Collection<String> ids);

	/** The stored text of the key, null when there is none. */
	public abstract String getString(String key);

	/** Drops the field from every cached value. */
	public abstract void onFieldClear(FieldKey<?, ?> field);

	public boolean isEnabled() {
		return enabled;
	}

	/** The Redis key of a cache key: kind, version and key. */
	protected String redisKey(String key) {
		String namespace = CachedObject.getCacheNamespace();
		// For example, namespace "ns", a kind named FOO, version 2 and key "7" give "ns:foo:2:7".
		// Changing the version moves every key, so entries written under another version are no
		// longer read.
		return (namespace != null ? namespace + ":" : "") + cacheKind.name().toLowerCase() + ":" + version + ":" + key;
	}

	/** Runs the function with a connection of the pool; answers the default when disabled or, leniently, on failure. */
	protected <T> T withJedis(Function<Jedis, T> function, T defaultValue, ReadMode mode) {
		// A disabled cache, or one without a pool, never touches Redis.
		if (!enabled || pool == null) {
			return defaultValue;
		}
		try (Jedis jedis = pool.getResource()) {
			return function.apply(jedis);
		} catch (JedisException e) {
			// Only JedisException is handled; other runtime errors always propagate.
			if (mode == ReadMode.STRICT) {
				throw e;
			}
			return defaultValue;
		}
	}

	/** Marks a stored text with the cache version. */
	protected String encodeValue(String value) {
		// For example, version 3 and "abc" give "3|abc"; null stays null.
		return value == null ? null : version + VERSION_SEPARATOR + value;
	}

	/** The text stored by {@link #encodeValue}; null for no text or a text of another version. */
	protected String decodeValue(String stored) {
		if (stored == null) {
			return null;
		}
		// Splits at the first separator, so the text itself may contain "|".
		int at = stored.indexOf(VERSION_SEPARATOR);
		// A missing separator or another version is a miss; at version 3, "2|abc" gives null.
		if (at < 0 || !stored.substring(0, at).equals(String.valueOf(version))) {
			return null;
		}
		return stored.substring(at + VERSION_SEPARATOR.length());
	}

	/** The cached value of the key. */
	@SuppressWarnings("unchecked")
	public <V> Optional<V> get(String key) {
		// A lenient failure gives null and thus absent, just as a miss does.
		Object raw = withJedis(jedis -> getValue(jedis, redisKey(key)), null, readMode);
		// Deserialize may still answer absent for a stored value it cannot read.
		return raw != null && isValid(raw) ? (Optional<V>) deserialize(raw, gson) : Optional.<V>absent();
	}

	/** The cached values of the keys that have one, by key. */
	@SuppressWarnings("unchecked")
	public <V> Map<String, V> getAll(Collection<String> keys) {
		// Copied into a list so that each reply can be matched to its key by position.
		List<String> keyList = new ArrayList<>(keys);
		String[] redisKeys = new String[keyList.size()];
		for (int i = 0; i < redisKeys.length; i++) {
			redisKeys[i] = redisKey(keyList.get(i));
		}
		// No keys means no Redis call, and a lenient failure gives an empty result. getMany must
		// answer one entry per key, in key order, with null for a missing one.
		List<?> raws = redisKeys.length == 0 ? null : withJedis(jedis -> getMany(jedis, redisKeys), null, readMode);
		// The result follows the order of the keys; keys without a valid value are left out.
		Map<String, V> result = new LinkedHashMap<>();
		for (int i = 0; raws != null && i < raws.size(); i++) {
			Object raw = raws.get(i);
			if (raw != null && isValid(raw)) {
				Optional<V> value = (Optional<V>) deserialize(raw, gson);
				if (value.isPresent()) {
					result.put(keyList.get(i), value.get());
				}
			}
		}
		return result;
	}

	/** The cached values of the keys, read in one pipeline. */
	@SuppressWarnings("unchecked")
	public <V> Map<String, V> getAllAsync(Collection<String> keys) {
		Map<String, Response<?>> responses = new HashMap<>();
		Boolean synced = withJedis(jedis -> {
			Pipeline pipeline = jedis.pipelined();
			for (String key : keys) {
				responses.put(key, getAsync(pipeline, redisKey(key)));
			}
			// Response values can be read only after sync.
			pipeline.sync();
			return Boolean.TRUE;
		}, Boolean.FALSE, readMode);
		// After a lenient failure, the responses were never synced and are dropped so that none is
		// read.
		if (!synced) {
			responses.clear();
		}
		// Responses sit in a HashMap, so the result order does not follow the keys.
		Map<String, V> result = new LinkedHashMap<>();
		for (Map.Entry<String, Response<?>> e : responses.entrySet()) {
			Object raw = e.getValue().get();
			if (raw != null && isValid(raw)) {
				Optional<V> value = (Optional<V>) deserialize(raw, gson);
				if (value.isPresent()) {
					result.put(e.getKey(), value.get());
				}
			}
		}
		return result;
	}

	public void remove(String key) {
		// Removal follows readMode as well, so a lenient failure leaves the entry in place without
		// an error.
		withJedis(jedis -> jedis.del(redisKey(key)), null, readMode);
	}
}
