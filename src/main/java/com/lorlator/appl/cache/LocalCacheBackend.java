/*
 * Holds the entries of a cache in a volatile map in this JVM. Reads fill it from owner.loadAll on
 * first use and again after clear.
 */
package com.lorlator.appl.cache;

import com.lorlator.core.cache.RedisCache;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the entries of a cache in this JVM; they are loaded through the cache on first use.
 */
public class LocalCacheBackend<K, V> implements CacheBackend<K, V> {

	private final RedisCache<K, V> owner;
	/**
	 * Null means not loaded; each reader copies it into a local before using it.
	 */
	private volatile Map<K, V> entries;

	public LocalCacheBackend(RedisCache<K, V> owner) {
		this.owner = owner;
	}

	@Override
	public void setAll(Map<K, V> newEntries) {
		// The entries are copied into a ConcurrentHashMap, which rejects null keys and values with
		// a NullPointerException.
		entries = new ConcurrentHashMap<>(newEntries);
	}

	@Override
	public Map<K, V> getAll() {
		return entries;
	}

	@Override
	public void clear() {
		entries = null;
	}

	private Map<K, V> loaded(Connection connection) {
		// Reading the volatile once keeps a clear between the check and the use from giving null.
		Map<K, V> current = entries;
		if (current == null) {
			setAll(owner.loadAll(connection));
			current = entries;
		}
		return current;
	}

	@Override
	public V get(Connection connection, K key) {
		return loaded(connection).get(key);
	}

	@Override
	public int size(Connection connection) {
		return loaded(connection).size();
	}

	@Override
	public boolean containsKey(Connection connection, K key) {
		return loaded(connection).containsKey(key);
	}

	@Override
	public boolean isLoaded() {
		return entries != null;
	}
}
