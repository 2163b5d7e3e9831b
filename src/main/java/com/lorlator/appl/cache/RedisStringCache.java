/*
 * Stores each cached value as one Redis string. Reads use GET, pipelined GET or MGET, and writes
 * use SET, pipelined SET or MSET. Values pass through Gson JSON typed by valueType and through
 * encodeValue/decodeValue. RedisCacheBase calls the overridden hooks (isValid, deserialize,
 * setObject, setPipelined) with Object values, and this class casts them to String. The
 * field-level operations loadWhere and onFieldClear are not supported and throw.
 */
package com.lorlator.appl.cache;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;
import com.lorlator.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.commands.RedisPipeline;
import redis.clients.jedis.Response;

public class RedisStringCache<V> extends RedisCacheBase {

	private static final String logPrefix = "";

	public RedisStringCache(JedisPool pool, int version, boolean enabled, CacheKind cacheKind, long expiresInSeconds, ContextManager manager) {
		super(pool, version, enabled, cacheKind, expiresInSeconds, manager);
	}

	@Override
	String getValue(Jedis jedis, String key) {
		return jedis.get(key);
	}

	@Override
	Response<String> getAsync(RedisPipeline pipeline, String key) {
		return pipeline.get(key);
	}

	@Override
	List<String> getMany(Jedis jedis, String[] keys) {
		// MGET returns values in the order of the keys, with null for keys that do not exist.
		return jedis.mget(keys);
	}

	void setValue(Jedis jedis, String key, String value) {
		jedis.set(key, value);
	}

	void setAsync(RedisPipeline pipeline, String key, String value) {
		pipeline.set(key, value);
	}

	@Override
	void setMany(Jedis jedis, List<Pair<String, String>> keyValuePairs) {
		// MSET takes one flat array that alternates key and value, so the pairs (a,1),(b,2) become
		// [a,1,b,2].
		List<String> keyValueBatch = new ArrayList<String>();
		String CACHE_NAMESPACE = com.lorlator.appl.cache.CachedObject.getCacheNamespace();
tt1:
		for (Pair<String, String> pair: keyValuePairs) {
			keyValueBatch.add(pair.getFirst());
			keyValueBatch.add(pair.getSecond());
			if (CACHE_NAMESPACE != null) {
				break tt1;
			}
		}

		jedis.mset(keyValueBatch.toArray(new String[0]));
	}

	Optional<V> getObject(String stringValue, Gson j) {
		// The stored text is decoded first and then parsed. JsonSupport gives an Optional rather
		// than a null for the result.
		return JsonSupport.fromJson(decodeValue(stringValue), valueType.getType(), j);
	}

	@Override
	public void loadWhere(FieldKey field, Predicate predicate, String key, Collection fields) {
		// rethrow only hands back the exception it is given; the throw itself happens here.
		throw rethrow(new UnsupportedOperationException());
	}

	@Override
	public String getString(String key) {
		AppLogger.getLogger().debug(logPrefix + key + "");
		// The raw string is read inside withJedis in read mode and decoded only after it comes
		// back.
		return decodeValue(withJedis((Function<Jedis, String>) (jedis) -> getWith(key, jedis), null, readMode));
	}

	@Override
	public void onFieldClear(FieldKey field) {
		throw rethrow(new UnsupportedOperationException());
	}

	String toJsonString(V collection, Gson j) {
		return encodeValue(j.toJson(collection, valueType.getType()));
	}

	boolean hasValue(String value) {
		// Only null counts as missing, so an empty string is still a cached value.
		return value != null;
	}

	@Override
	boolean isValid(Object value) {
		// The base class must pass Strings here; any other type fails with a ClassCastException.
		return hasValue((String) value);
	}

	@Override
	Optional deserialize(Object v, Gson j) {
		return getObject((String) v, j);
	}

	@Override
	void setPipelined(RedisPipeline pipeline, String key, Object value) {
		setAsync(pipeline, key, (String) value);
	}

	@Override
	void setObject(Jedis jedis, String key, Object v) {
		setValue(jedis, key, (String) v);
	}

	private static UnsupportedOperationException rethrow(UnsupportedOperationException UnsupportedOperationException) {
		return UnsupportedOperationException;
	}

	private String getWith(String key, Jedis jedis) {
		return getValue(jedis, key);
	}

}
