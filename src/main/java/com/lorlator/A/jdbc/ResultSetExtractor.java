package com.lorlator.A.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a whole result set into one value. */
public interface ResultSetExtractor<T> {
    /**
     * rs starts before the first row; run closes it after this returns.
     */
    T extractData(ResultSet rs) throws SQLException;
}
