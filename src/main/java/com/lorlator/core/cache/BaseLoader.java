package com.lorlator.core.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A cache of values by key that a loader fills in full: it holds at most capacity entries, each
 * for ttl seconds (no limit when 0), is cleared when data of a kind it subscribes to changes, and
 * passes the changes it handles on to the catalog cache (its event bus).
 *
 * @param <V> the cached value type
 */
public abstract class BaseLoader<V> extends AbstractCache<String, V> {

    private final CourseCatalog eventBus;
    private final CacheKind source;
    private final Cache<String, V> entries;

    /** A capacity of 0 or less disables the cache; clone is accepted for the callers' signature. */
    public BaseLoader(ContextManager cacheManager, CourseCatalog eventBus, int capacity, int ttl,
            boolean clone, CacheKind source) {
        // The cache counts as enabled only with a positive capacity; clone is not used.
        super(cacheManager, capacity > 0);
        this.eventBus = eventBus;
        this.source = source;
        // A negative capacity becomes 0, which Guava takes as a limit of no entries, so nothing
        // stays cached.
        CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder().maximumSize(Math.max(capacity, 0));
        // A ttl of 0 or less keeps entries until they are evicted or cleared.
        if (ttl > 0) {
            builder.expireAfterWrite(ttl, TimeUnit.SECONDS);
        }
        this.entries = builder.build();
    }

    /** Loads the cache and registers it among the caches. */
    public abstract void init(Connection connection, Map<Class<?>, Cache2<?, ?>> caches);

    /** Reacts to a change of data of the given kind. */
    public abstract void handleEvent(CacheKind kind, Object ref, Object data);

    @Override
    public void load(Connection conn, Map<Class<?>, Cache2<?, ?>> map) {
        init(conn, map);
    }

    @Override
    public void onEvent(CacheKind kind, Object p1, Object p2) {
        handleEvent(kind, p1, p2);
    }

    /** The cached value of the key, or null. */
    public V lookup(String key) {
        return entries.getIfPresent(key);
    }

    protected void loadAll(Map<String, V> values) {
        // This adds to the entries already there; call purgeAll first to replace them.
        entries.putAll(values);
    }

    protected void subscribeTo(CacheKind kind) {
        addListener(kind);
    }

    protected void purgeAll() {
        clear();
    }

    /** Passes the change on to the catalog cache. */
    protected void propagate(CacheKind kind) {
        // Without a catalog cache the change goes no further.
        if (eventBus != null) {
            eventBus.invalidate(kind);
        }
    }

    @Override
    public CacheKind getSource() {
        return source;
    }

    @Override
    public void clear() {
        // Empties this loader's entries only; the catalog cache is not told.
        entries.invalidateAll();
    }
}
