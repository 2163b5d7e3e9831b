package com.lorlator.appl.organization;

import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.cache.Cache2;

import java.sql.Connection;

/** The caches that hold organisation data: the visible organisation roots of users and the attribute sets. */
public class OrganizationCaches {

    private final ContextManager context;

    public OrganizationCaches(ContextManager context) {
        this.context = context;
    }

    /** Drops what the caches hold about the organisation. */
    public void evict(Connection connection, String organizationId) {
        // Sends the event to every cache registered with the context. The connection is not used,
        // which lets evictAll pass null.
        for (Cache2<?, ?> cache : context.getCaches().values()) {
            cache.onEvent(CacheKind.VISIBLE_ORG_ROOTS, organizationId, null);
        }
    }

    /** Drops what the caches hold about the organisations; about every organisation when none is given. */
    public void evictAll(String[] organizationIds) {
        // A null or empty array tells every cache of an update of the VISIBLE_ORG_ROOTS kind,
        // instead of sending one event per id.
        if (organizationIds == null || organizationIds.length == 0) {
            for (Cache2<?, ?> cache : context.getCaches().values()) {
                cache.onUpdate(CacheKind.VISIBLE_ORG_ROOTS);
            }
            return;
        }
        for (String id : organizationIds) {
            evict(null, id);
        }
    }

    /** Empties the caches. */
    public void flush() {
        // Clears every cache of the context, not only organisation data.
        for (Cache2<?, ?> cache : context.getCaches().values()) {
            cache.clear();
        }
    }

    /** The attributes defined for the kind of object. */
    public AttributeSet attributeSet(AttributeType2 type, Connection connection, boolean reload) {
        return context.getAttributeManager().getAttributeSet(type, connection, reload);
    }
}
