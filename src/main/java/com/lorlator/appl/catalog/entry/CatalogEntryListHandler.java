/*
 * Row mapper that turns each result row into a catalog entry. Column 1 holds the code, and from
 * column 2 on the stored fields are read by CatalogEntryLoader; the entry then resolves its
 * display fields over the same connection.
 */
package com.lorlator.appl.catalog.entry;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Turns each row (code, then the stored fields) into a catalog entry with its display fields. */
public class CatalogEntryListHandler implements RowMapper<CatalogEntry> {
    private final ContextManager session;
    private final UserContext userContext;
    private final Connection connection;

    public CatalogEntryListHandler(ContextManager session, UserContext userContext, Connection connection) {
        this.session = session;
        this.userContext = userContext;
        this.connection = connection;
    }

    @Override
    public CatalogEntry mapRow(ResultSet rs) throws SQLException {
        CatalogEntry entry = new CatalogEntry(session, rs.getString(1), userContext);
        // The stored fields start at column 2 because column 1 was already read as the code.
        CatalogEntryLoader.fill(entry, rs, 2);
        // Runs last, after the entry holds its code and stored fields.
        entry.resolveDisplayFields(connection);
        return entry;
    }
}
