package com.lorlator.tx.exam.review;

import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** Reads all columns of a row as strings (the course and session keys of a regrade request). */
final class TxGuard implements RowMapper<String[]> {

    @Override
    public String[] mapRow(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        // The array follows the column count, so every column of the query is returned in order.
        String[] row = new String[meta.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            // JDBC columns start at 1, array slots at 0.
            row[i] = rs.getString(i + 1);
        }
        return row;
    }
}
