package com.lorlator.A.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads all rows of a result set; clear() drops what an earlier attempt read. */
interface RowCallback {
    Object mapRows(ResultSet rs) throws SQLException;

    /**
     * Call before reading again; otherwise rows from the earlier attempt would remain.
     */
    void clear();
}
