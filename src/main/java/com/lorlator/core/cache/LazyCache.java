/*
 * Keeps an in-memory copy of a delegate CacheStore's full map. The first getAll pulls the map from
 * the delegate, and later reads use that copy until clear, reset or loadAll drops it. putAll
 * writes through to the delegate and keeps the given map as the copy. Source, lookup and paging
 * calls go straight to the delegate. Reads served from an existing copy log a key made from
 * keyPrefix and the source's name.
 */
package com.lorlator.core.cache;

import com.google.common.base.Optional;
import com.lorlator.appl.cache.CacheKind;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;
import com.lorlator.util.logging.AppLogger;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class LazyCache<K, V> extends AbstractCache<K, V> implements CacheStore<K, V> {

    protected final CacheStore<K, V> delegate;
    
    /**
     * Absent means nothing is loaded yet; isLoaded reports exactly this state.
     */
    protected Optional<Map<K,V>> cached = Optional.absent();
    
    public LazyCache(final ContextManager context, final boolean enabled, final CacheStore<K, V> delegate) {
        super(context, enabled);
        this.delegate = delegate;
    }

    
    @Override
    public Map<K, V> loadAll(Connection conn) {
        // Only the local copy is dropped and the result is not stored, so the next getAll fetches
        // from the delegate again.
        reset();
        return delegate.loadAll(conn);
    }
    
    @Override
    public Map<K, V> putAll(final Map<K, V> data) {
        delegate.putAll(data);
        // The caller's map object itself becomes the copy, so later changes the caller makes to it
        // show up in reads.
        cached = Optional.of(data);
        return data;
    }
    
    @Override
    public Map<K, V> getAll(Connection conn) {
        final int[] flags = getFlags();
        if (!isEnabled()) {
            // A disabled cache returns a new empty map each time and never calls the delegate.
            return new HashMap<>();
        }

        if (!cached.isPresent()) {
            cached = Optional.of(delegate.getAll(conn));
            // After a fresh load, a non-null shared flags array makes this return before the log
            // call. Reads that find an existing copy always reach the log.
            if (flags != null) {
                return cached.get();
            }
        }
        
        // The key is passed as a method reference, so buildKey runs only when the logger asks for
        // the text.
        AppLogger.getInstance().log(this::buildKey);
        return cached.get();
    }

    @Override
    public Collection<V> values(Connection conn) {
        return getAll(conn).values();
    }
    
    @Override
    public void clear() {
        delegate.clear();
        cached = Optional.absent();
    }

    @Override
    public V get(final Connection conn, final K key) {
        return getAll(conn).get(key);
    }

    @Override
    public int size(Connection conn) {
        // This does not trigger a load. Without a copy the delegate is asked, so a size can be
        // returned while isLoaded is still false.
        return cached.isPresent() ? cached.get().size() : delegate.size(conn);
    }

    @Override
    public boolean containsKey(Connection conn, K key) {
        return getAll(conn).containsKey(key);
    }

    @Override
    public boolean isLoaded() {
        return cached.isPresent();
    }

    @Override
    public CacheKind getSource() {
        return delegate.getSource();
    }
    
    @Override
    public String lookup(String key) {
        return delegate.lookup(key);
    }

    @Override
    public Pair<String, Set<String>> fetchPage(String key, int page) {
        return delegate.fetchPage(key, page);
    }
    
    public void reset() {
        cached = Optional.absent();
    }

    private static final String keyPrefix;
    
    private String buildKey() {
        return keyPrefix + delegate.getSource().name();
    }
    
    static {
        // XOR-decode the embedded string
        final char[] prv = "".toCharArray();
        for (int n2 = 0; n2 < prv.length; n2++) {
            prv[n2] ^= (char)(61 ^ ((n2 % 7 != 0) ? ((n2 % 7 != 1) ? ((n2 % 7 != 2) ? ((n2 % 7 != 3) ? ((n2 % 7 != 4) ? ((n2 % 7 != 5) ? 23 : 143) : 173) : 22) : 11) : 63) : 252));
        }
        keyPrefix = new String(prv).intern();
    }
}
