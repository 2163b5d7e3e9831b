package com.lorlator.tx.news;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Appends the name of each row (first column) and a comma to a buffer.
 */
final class NameAppender implements RowHandler {

    private final StringBuilder names;

    NameAppender(StringBuilder names) {
        this.names = names;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        // Every name, the last included, is followed by a comma; e.g. A and B give "A,B,".
        names.append(rs.getString(1)).append(',');
    }
}
