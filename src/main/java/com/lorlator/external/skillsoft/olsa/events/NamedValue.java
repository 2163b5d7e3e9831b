/*
 * Holds a serializable, immutable name/value pair plus a class-wide PageContext array that all
 * instances share and other classes read via getCache.
 */
package com.lorlator.external.skillsoft.olsa.events;

import com.lorlator.view.PageContext;

import java.io.Serializable;

public final class NamedValue implements Serializable
{

    private static final long serialVersionUID = 5782388194755045415L;

    public final String name;
    public final Object value;

    private static PageContext[] cache;

    static
    {
        if (getCache() != null) {
            setCache(new PageContext[4]);
        }
    }

    public NamedValue(String name, Object value)
    {
        this.name = name;
        this.value = value;
        // Construction while a page context is current replaces the shared cache with a fresh
        // four-slot array, dropping its contents.
        if (PageContext.current() != null) {
            setCache(new PageContext[4]);
        }
    }

    public static void setCache(PageContext[] cache)
    {
        NamedValue.cache = cache;
    }

    public static PageContext[] getCache()
    {
        return NamedValue.cache;
    }
}
