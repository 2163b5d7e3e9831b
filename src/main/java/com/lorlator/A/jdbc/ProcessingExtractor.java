/*
 * Hands every row of a result set, in cursor order, to a RowHandler and returns null; the handler
 * reads the current row from the ResultSet it is given.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

final class ProcessingExtractor implements ResultSetExtractor<Object> {

    final RowHandler processor;

    ProcessingExtractor(RowHandler processor) {
        this.processor = processor;
    }

    @Override
    public final Object extractData(ResultSet rs) throws SQLException {
        while (rs.next()) {
            processor.processRow(rs);
        }
        return null;
    }
}
