/*
 * Caches a map in a CacheBackend chosen at construction: a LocalCacheBackend when no JedisPool is
 * given, otherwise a JsonSupport tied to the pool and the CacheKind. getAll asks the backend and
 * falls back to the subclass's loadAll when the backend holds nothing. Single-key, size and loaded
 * checks go to the backend directly. Source, lookup and paging work only through JsonSupport and
 * return null with the local backend.
 */
package com.lorlator.core.cache;

import com.lorlator.appl.cache.CacheBackend;
import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.cache.JsonSupport;
import com.lorlator.appl.cache.LocalCacheBackend;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import redis.clients.jedis.JedisPool;

public abstract class RedisCache<K, V> extends AbstractCache<K, V> implements CacheStore<K, V> {

    private CacheBackend<K, V> store;
    
    public RedisCache(final ContextManager context, final boolean enabled, final JedisPool jedisPool, final CacheKind kind) {
        super(context, enabled);
        store = jedisPool == null 
                ? new LocalCacheBackend<>(this) 
                : new JsonSupport<>(this, jedisPool, kind, kind.name());
        // This depends on the shared static flags set in AbstractCache. The page state is set only
        // when that array is null.
        if (getFlags() == null) {
            PageContext.setState(keyPrefix);
        }
    }
    
    @Override
    public abstract Map<K, V> loadAll(Connection conn);

    @Override
    public Map<K, V> putAll(Map<K, V> newData) {
        // The backend gets a concurrent copy, so later edits to newData do not reach it.
        // ConcurrentHashMap rejects null keys and values, so such entries throw
        // NullPointerException here.
        store.setAll(new ConcurrentHashMap<K, V>(newData)); 
        return newData;
    }

    @Override
    public Map<K, V> getAll(Connection conn) {
        if (!isEnabled()) {
            // Only getAll checks the enabled flag. get, size and containsKey still reach the
            // backend when the cache is disabled.
            return new HashMap<>();
        }
        
        final Map<K, V> cached = store.getAll();
        return cached == null 
                ? loadAll(conn)
                : cached;
    }

    @Override
    public Collection<V> values(Connection conn) {
        return getAll(conn).values();
    }
    
    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public V get(final Connection conn, final K key) {
        return store.get(conn, key);
    }

    @Override
    public int size(Connection conn) {
        return store.size(conn);
    }

    @Override
    public boolean containsKey(Connection conn, K key) {
        return store.containsKey(conn, key);
    }

    @Override
    public boolean isLoaded() {
        return store.isLoaded();
    }

    @Override
    public CacheKind getSource() {
        // With the local backend there is no kind, so getSource returns null, and a listener
        // matching on the source will not match this cache.
        return (store instanceof JsonSupport)
                ? ((JsonSupport<K, V>)store).getKind()
                : null;
    }

    @Override
    public String lookup(String key) {
        if (store instanceof JsonSupport) {
            final Map<String, String> index = ((JsonSupport<K, V>) store).getIndex();
            // The result is null when the backend has no index yet or the key is not in it.
            return (index != null) ? index.get(key) : null;
        }
        return null;
    }
    

    @Override
    public Pair<String, Set<String>> fetchPage(String pageKey, int start) {
        if (store instanceof JsonSupport) {
            return ((JsonSupport<K, V>) store).fetchPage(pageKey, start);
        }
        return null;
    }

    
    private static final String keyPrefix;
    
    static {
        // XOR-decode the embedded string
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)(48 ^ ((i % 7 != 0) ? ((i % 7 != 1) ? ((i % 7 != 2) ? ((i % 7 != 3) ? ((i % 7 != 4) ? ((i % 7 != 5) ? 103 : 171) : 212) : 45) : 222) : 127) : 254));
        }
        keyPrefix = new String(chars).intern();
    }
}
