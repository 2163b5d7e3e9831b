package com.lorlator.view.catalogviewer;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the count of a renderer's query as a flag: true when the first column is above zero.
 */
public class BooleanResultHandler implements RowMapper<Boolean> {
    private final CatalogEntryRenderer renderer;

    public BooleanResultHandler(CatalogEntryRenderer renderer) {
        // The renderer is kept but the count alone decides the flag.
        this.renderer = renderer;
    }

    @Override
    public Boolean mapRow(ResultSet rs) throws SQLException {
        // A zero count, or SQL NULL (which getInt reads as 0), gives false; any positive count
        // gives true.
        return rs.getInt(1) > 0;
    }
}
