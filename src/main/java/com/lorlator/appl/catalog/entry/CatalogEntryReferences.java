package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;

/**
 * The references other objects hold to a catalog entry, cleared before the entry goes.
 */
public final class CatalogEntryReferences {

    private CatalogEntryReferences() {
    }

    /**
     * Removes every reference row with this entry code and returns the count that
     * QueryRunner.update gives.
     */
    public static int clear(Connection connection, String entryCode) {
        return QueryRunner.update("CatalogEntryReferences.clear", connection,
                "DELETE FROM catalog_entry_reference WHERE entry_code = ?", new StringParam(entryCode));
    }
}
