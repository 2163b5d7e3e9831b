package com.lorlator.core.cache;

import com.lorlator.appl.cache.CacheKind;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Map;

/**
 * A cache of the application. Caches register themselves, under the type they serve, in the cache map of the
 * {@link ContextManager} when they are loaded, and are cleared when a kind of data they listen to changes.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface Cache2<K, V> {

    /**
     * Returns the cache registered for the type, or null.
     */
    static Cache2<?, ?> get(final ContextManager context, final Class<?> type) {
        // A null context gives null rather than failing, as does a type no cache is registered
        // under.
        return context == null ? null : context.getCaches().get(type);
    }

    /**
     * Returns the cache registered for the type, or null.
     */
    static Cache2<?, ?> lookup(final ContextManager context, final Class<?> type) {
        // Same as get.
        return get(context, type);
    }

    /**
     * A BaseLoader is built disabled when its capacity is 0 or less.
     */
    boolean isEnabled();

    /**
     * Loads the cache and registers it in the map.
     */
    void load(Connection conn, Map<Class<?>, Cache2<?, ?>> map);

    /**
     * Makes the cache clear itself when data of the kind changes.
     */
    Cache2<K, V> addListener(CacheKind kind);

    void onUpdate(CacheKind kind);

    void onEvent(CacheKind kind, Object p1, Object p2);

    /** The kind of data the cache holds. */
    CacheKind getSource();

    void clear();
}
