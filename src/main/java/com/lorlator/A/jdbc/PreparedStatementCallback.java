package com.lorlator.A.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Work done with a prepared statement whose parameters are bound; rs is null for updates. */
interface PreparedStatementCallback<T> {
    /**
     * The statement is closed once run returns, so the callback must not keep ps or rs.
     */
    T execute(PreparedStatement ps, ResultSet rs) throws SQLException;
}
