package com.lorlator.core;

import com.lorlator.appl.cache.CourseCatalog;

import java.sql.Connection;

/**
 * Where a copy is written: the connection, the session it is made in (its user and id source), the course catalog
 * to keep current, and the application's context.
 */
public final class CopyTarget {

    /**
     * conn and connection hold the same connection, and session and context the same session, so
     * either name of a pair can be used.
     */
    public final Connection conn;
    public final Connection connection;
    public final SessionContext session;
    public final SessionContext context;
    public final CourseCatalog catalog;
    /**
     * The shared application context, taken once when the target is made.
     */
    public final ContextManager par;

    public CopyTarget(final Connection connection, final SessionContext session, final CourseCatalog catalog) {
        this.conn = connection;
        this.connection = connection;
        this.session = session;
        this.context = session;
        this.catalog = catalog;
        this.par = ContextManager.getInstance();
    }
}
