package com.lorlator.appl.module;

import com.lorlator.dao.appl.catalog.lookup.CatalogLookup;

import java.sql.Connection;

/** Creates the catalog lookups that pages share while they render. */
public class CatalogLookupFactory {

    /**
     * Private, so the class is used only through its static method.
     */
    private CatalogLookupFactory() {
    }

    public static CatalogLookup create(Connection connection) {
        // A new lookup on each call, bound to the caller's connection.
        return new CatalogLookup(connection);
    }
}
