package com.lorlator.appl.cache;

import java.sql.Connection;
import java.util.Map;

/**
 * Where a cache keeps its entries: in this JVM or in Redis.
 */
public interface CacheBackend<K, V> {

	/** Replaces all entries. */
	void setAll(Map<K, V> entries);

	/** All entries, or null when nothing has been stored yet. */
	Map<K, V> getAll();

	void clear();

	/** The entry of the key; the entries are loaded through the cache first when none are stored. */
	V get(Connection connection, K key);

	/**
	 * Takes a connection, as get does, for when the entries must be loaded first.
	 */
	int size(Connection connection);

	boolean containsKey(Connection connection, K key);

	boolean isLoaded();
}
