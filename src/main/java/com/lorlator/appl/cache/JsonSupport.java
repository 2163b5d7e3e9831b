/*
 * Stores the whole map of a cache in one Redis hash named by name, with each key and value
 * Java-serialized and then Base64-encoded. The reads get, size and containsKey answer from the
 * hash when it exists. When it is absent, loaded asks the owner for the full map, writes it back
 * through setAll and answers from that map. Each method borrows its own pooled connection and
 * returns it through try-with-resources. Separately, it reads the name + ":index" hash, pages
 * through Redis sets with SSCAN and parses JSON text with Gson.
 */
package com.lorlator.appl.cache;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorlator.core.cache.RedisCache;
import com.lorlator.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * Keeps the entries of a cache in a Redis hash (keys and values serialized), with an index hash and
 * paged sets; also reads cached JSON values.
 */
public class JsonSupport<K, V> implements CacheBackend<K, V> {

	/**
	 * Supplies the full map through loadAll whenever the hash is absent; see loaded.
	 */
	private final RedisCache<K, V> owner;
	private final JedisPool pool;
	private final CacheKind kind;
	/**
	 * Redis key of the entries hash; the index hash is this name plus ":index".
	 */
	private final String name;

	public JsonSupport(RedisCache<K, V> owner, JedisPool pool, CacheKind kind, String name) {
		this.owner = owner;
		this.pool = pool;
		this.kind = kind;
		this.name = name;
	}

	/** The value of the JSON text; absent for no text or text that cannot be read as the type. */
	public static <T> Optional<T> fromJson(String json, Type type, Gson gson) {
		// Null or empty text gives absent without calling Gson.
		if (json == null || json.isEmpty()) {
			return Optional.absent();
		}
		try {
			T value = gson.fromJson(json, type);
			// Gson returns null for the text "null", and fromNullable turns that into absent;
			// malformed text is caught below.
			return Optional.fromNullable(value);
		} catch (JsonParseException e) {
			return Optional.absent();
		}
	}

	public CacheKind getKind() {
		return kind;
	}

	/** The index hash of the cache (name + ":index"), or null when there is none. */
	public Map<String, String> getIndex() {
		try (Jedis jedis = pool.getResource()) {
			Map<String, String> index = jedis.hgetAll(name + ":index");
			// Redis answers a missing hash with an empty map, so an empty hash and no hash both
			// give null.
			return index.isEmpty() ? null : index;
		}
	}

	/** One page of the members of a set: the cursor of the next page ("0" at the end) and the members. */
	public Pair<String, java.util.Set<String>> fetchPage(String pageKey, int start) {
		try (Jedis jedis = pool.getResource()) {
			// The start value is the SSCAN cursor, 0 for the first page; count 100 is only a hint,
			// so a page may hold more or fewer members.
			ScanResult<String> page = jedis.sscan(pageKey, String.valueOf(start), new ScanParams().count(100));
			return Pair.of(page.getCursor(), new HashSet<>(page.getResult()));
		}
	}

	@Override
	public void setAll(Map<K, V> entries) {
		Map<String, String> encoded = new HashMap<>();
		for (Map.Entry<K, V> e : entries.entrySet()) {
			encoded.put(encode(e.getKey()), encode(e.getValue()));
		}
		try (Jedis jedis = pool.getResource()) {
			// Deleting first replaces the hash rather than merging into it, so keys missing from
			// entries are dropped; with no entries the hash stays absent and isLoaded reports
			// false.
			jedis.del(name);
			if (!encoded.isEmpty()) {
				jedis.hmset(name, encoded);
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<K, V> getAll() {
		try (Jedis jedis = pool.getResource()) {
			Map<String, String> encoded = jedis.hgetAll(name);
			if (encoded.isEmpty()) {
				// Null, not an empty map, tells loaded to go to the owner.
				return null;
			}
			Map<K, V> result = new HashMap<>();
			for (Map.Entry<String, String> e : encoded.entrySet()) {
				result.put((K) decode(e.getKey()), (V) decode(e.getValue()));
			}
			return result;
		}
	}

	@Override
	public void clear() {
		try (Jedis jedis = pool.getResource()) {
			jedis.del(name);
		}
	}

	private Map<K, V> loaded(Connection connection) {
		// The stored hash is read first; only when it is absent does the owner load, and the
		// result is written back for later calls.
		Map<K, V> all = getAll();
		if (all == null) {
			all = owner.loadAll(connection);
			setAll(all);
		}
		return all;
	}

	@Override
	@SuppressWarnings("unchecked")
	public V get(Connection connection, K key) {
		try (Jedis jedis = pool.getResource()) {
			// Once the hash exists, a missing field means the key is absent and gives null without
			// reloading.
			if (jedis.exists(name)) {
				String value = jedis.hget(name, encode(key));
				return value == null ? null : (V) decode(value);
			}
		}
		return loaded(connection).get(key);
	}

	@Override
	public int size(Connection connection) {
		try (Jedis jedis = pool.getResource()) {
			if (jedis.exists(name)) {
				return jedis.hlen(name).intValue();
			}
		}
		return loaded(connection).size();
	}

	@Override
	public boolean containsKey(Connection connection, K key) {
		try (Jedis jedis = pool.getResource()) {
			if (jedis.exists(name)) {
				return jedis.hexists(name, encode(key));
			}
		}
		return loaded(connection).containsKey(key);
	}

	@Override
	public boolean isLoaded() {
		try (Jedis jedis = pool.getResource()) {
			return jedis.exists(name);
		}
	}

	private static String encode(Object value) {
		// Values are Java-serialized, then Base64-encoded, so keys and values must be
		// Serializable; a lookup finds a key only when its serialized bytes match those stored.
		try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
			out.flush();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException e) {
			// Serialization failures such as NotSerializableException surface as an unchecked
			// IllegalStateException.
			throw new IllegalStateException("Cannot serialize cache entry", e);
		}
	}

	private static Object decode(String text) {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot read cache entry", e);
		}
	}
}
