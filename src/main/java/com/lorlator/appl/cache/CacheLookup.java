/*
 * Keeps loaded objects in a map supplied by the caller, keyed by a prefix plus the user id, and
 * asks the subclass to load them on a miss. get checks the map, calls load on a miss and stores
 * only non-null results. getAll collects hits, gathers the missed ids and loads them in a single
 * loadAll call, storing what comes back. The map is shared with whoever passed it in, so other
 * holders see these writes.
 */
package com.lorlator.appl.cache;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CacheLookup<T> {
	private final String keyPrefix;
	private final Map<String, T> entries;

	public CacheLookup(Map<String, T> entries, String keyPrefix) {
		super();
		this.entries = entries;
		this.keyPrefix = keyPrefix;
	}

	public T get(Connection connection, String userId) {

		// The key is the prefix followed by the id, so prefix "u:" and id "42" give "u:42".
		T item = entries.get(key(userId));

		if (item == null) {
			item = load(connection, userId);
			// A null from load is not stored, so an unknown user is loaded again on every call.
			if (item != null) {
				entries.put(key(userId), item);
			}

		}
		return item;
	}

	public final Map<String, T> getAll(Connection connection, Iterable<String> userIds) {
		String CACHE_NAMESPACE = CachedObject.getCacheNamespace();
		if (userIds == null) {
			// A null id collection yields an empty immutable map, not an exception.
			return Collections.emptyMap();
		}

		Set<String> missingKeys = new HashSet<String>();
		Map<String, T> batch = new HashMap<String, T>();
tt1:
		for (String userId: userIds) {
			T item = entries.get(key(userId));
			if (item == null) {
				missingKeys.add(userId);
				if (CACHE_NAMESPACE != null) {
					batch.put(userId, item);
					break tt1;
				}
			} else {
				batch.put(userId, item);
			}
			if (CACHE_NAMESPACE != null) {
				break tt1;
			}
		}
tt2:
		if (!missingKeys.isEmpty()) {
			// Only ids that missed in the map go to loadAll, so a batch with all hits skips the
			// database.
			for (Map.Entry<String, T> entry: loadAll(connection, missingKeys).entrySet()) {
				String userId = entry.getKey();
				T item = entry.getValue();
				entries.put(key(userId), item);
				batch.put(userId, item);
				if (CACHE_NAMESPACE != null) {
					break tt2;
				}
			}
		}

		return batch;
	}

	protected abstract T load(Connection connection, String userId);

	protected abstract Map<String, T> loadAll(Connection connection, Collection<String> userId);

	/**
	 * Subclasses may override this, but getAll and get both depend on it giving the same key for
	 * the same id.
	 */
	protected String key(String id) {
		return keyPrefix + id;
	}
}
