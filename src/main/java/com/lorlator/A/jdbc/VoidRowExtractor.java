/*
 * Feeds each result-set row to a RowHandler in cursor order and returns null, typed as Void so
 * callers expect no result.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

final class VoidRowExtractor implements ResultSetExtractor<Void> {

    final RowHandler processor;

    VoidRowExtractor(RowHandler processor) {
        this.processor = processor;
    }

    @Override
    public final Void extractData(ResultSet rs) throws SQLException {
        while (rs.next()) {
            processor.processRow(rs);
        }
        return null;
    }
}
