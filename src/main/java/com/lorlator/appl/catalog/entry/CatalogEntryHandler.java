/*
 * Result-set extractor that builds a catalog entry from the first row of a query. It moves the
 * cursor once and hands that row to CatalogEntryListHandler for mapping, so single-entry and list
 * queries fill entries the same way.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.A.jdbc.ResultSetExtractor;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the first row (code, then the stored fields) into a catalog entry; null without a row. */
public class CatalogEntryHandler implements ResultSetExtractor<CatalogEntry> {
    private final UserContext userContext;
    private final Connection connection;

    public CatalogEntryHandler(UserContext userContext, Connection connection) {
        this.userContext = userContext;
        this.connection = connection;
    }

    @Override
    public CatalogEntry extractData(ResultSet rs) throws SQLException {
        // An empty result gives null instead of an exception; rows after the first are never read.
        if (!rs.next()) {
            return null;
        }
        // The context manager comes from ContextManager.current() at extraction time, since this
        // handler is not given one.
        return new CatalogEntryListHandler(ContextManager.current(), userContext, connection).mapRow(rs);
    }
}
