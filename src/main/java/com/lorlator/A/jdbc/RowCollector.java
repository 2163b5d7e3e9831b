/*
 * Maps each row through a RowMapper into a caller-supplied list, then logs the list size with the
 * start time and label; clear empties that same list.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.QueryLog;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

final class RowCollector implements RowCallback {

    final List rows;
    final RowMapper mapper;
    final long startTime;
    final String label;

    RowCollector(List list, RowMapper rm, long startTime, String label) {
        this.rows = list;
        this.mapper = rm;
        this.startTime = startTime;
        this.label = label;
    }

    @Override
    public Object mapRows(ResultSet set) throws SQLException {
        ResultSet rs = new ResultSetWrapper(set);
        while (rs.next()) {
            rows.add(mapper.mapRow(rs));
        }
        // The logged count is the list's full size, so rows already in the list before this call
        // are counted too.
        QueryLog.logRows(startTime, label, logName, rows.size());
        return null;
    }

    @Override
    public void clear() {
        rows.clear();
    }
    private static final String logName = "".intern();
}
