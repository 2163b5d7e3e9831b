/*
 * Base for caches that keeps an enabled flag, adds itself to a shared type-to-cache map only when
 * enabled, and clears its contents when told of a CacheKind it listens for. Subclasses supply
 * load, getSource and clear. onEvent and onUpdate reach clear through the listener set. A static
 * int array is shared by every cache instance and is given a value when the class loads.
 */
package com.lorlator.core.cache;

import com.google.common.collect.Sets;
import com.lorlator.appl.cache.CacheKind;
import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCache<K, V> implements Cache2<K, V> {
    
    protected ContextManager context;
    private final boolean enabled;
    /**
     * Holds the kinds passed to addListener; because it is a set, adding the same kind twice has
     * no extra effect.
     */
    private Set<CacheKind> listeners = Sets.newHashSet();
    
    public AbstractCache(final ContextManager context, final boolean enabled) {
        super();
        this.context = context;
        this.enabled = enabled;
        if (PageContext.getState() != null) {
            // flags is static, so each cache built while a page state exists replaces the shared
            // array for all caches with a new five-element one.
            setFlags(new int[5]);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public abstract void load(Connection conn, Map<Class<?>, Cache2<?, ?>> map);
    
    protected void register(Map<Class<?>, Cache2<?, ?>> map, Class <?> type) {
        // When the cache is disabled it is left out of the map, so lookups by type get no entry
        // rather than an inactive cache.
        if (enabled) {
            map.put(type, this);
        }
    }

    @Override
    public Cache2<K, V> addListener(CacheKind kind) {
        listeners.add(kind);
        return this;
    }
    
    @Override
    public void onUpdate(CacheKind kind) {
        // Kinds that were never added with addListener are ignored, so the cache keeps its
        // contents.
        if (listeners.contains(kind)) {
            clear();
        }
    }

    @Override
    public void onEvent(CacheKind kind, Object p1, Object p2) {
        // The two extra arguments are ignored; an event counts only as an update of its kind.
        onUpdate(kind);
    }

    @Override
    public abstract CacheKind getSource();
    
    @Override
    public abstract void clear();


    public static void setFlags(final int[] flags) {
        AbstractCache.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }


    private static int[] flags;
    
    static {
        // Runs once when the class loads and gives flags a two-element array unless one is already
        // set.
        if (AbstractCache.getFlags() == null) {
            AbstractCache.setFlags(new int[2]);
        }
    }
}
