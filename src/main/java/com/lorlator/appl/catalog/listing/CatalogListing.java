/*
 * Bundles a context manager, a connection and an owner name that are fixed at construction and
 * returned unchanged.
 */
package com.lorlator.appl.catalog.listing;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * The catalog a user sees, opened for the user's registry.
 */
public class CatalogListing {
    private final ContextManager context;
    /**
     * The connection is stored as passed and is neither opened nor closed here, so the caller owns
     * its lifetime.
     */
    private final Connection connection;
    private final String ownerName;

    public CatalogListing(ContextManager context, Connection connection, String ownerName) {
        this.context = context;
        this.connection = connection;
        this.ownerName = ownerName;
    }

    public ContextManager getContext() {
        return context;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getOwnerName() {
        return ownerName;
    }
}
