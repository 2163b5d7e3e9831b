package com.lorlator.core.cache;

import com.lorlator.appl.cache.CacheKind;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The entries of a cache, loaded from the database and kept in memory or in Redis.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface CacheStore<K, V> {

    /** Loads all entries from the database (and stores them). */
    Map<K, V> loadAll(Connection conn);

    /** Replaces the entries; returns them. */
    Map<K, V> putAll(Map<K, V> data);

    /** Returns all entries, loading them when they are not there. */
    Map<K, V> getAll(Connection conn);

    Collection<V> values(Connection conn);

    V get(Connection conn, K key);

    int size(Connection conn);

    boolean containsKey(Connection conn, K key);

    boolean isLoaded();

    void clear();

    /**
     * The kind of data of the entries, as in Cache2.getSource.
     */
    CacheKind getSource();

    /** Returns the stored text of a key. */
    String lookup(String key);

    /** Returns a page of the members of a set key, starting at the index, with the key of the next page. */
    Pair<String, Set<String>> fetchPage(String key, int page);
}
