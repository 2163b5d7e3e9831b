package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Binds a list of parameters to the '?' of a statement, in order. */
final class ParamSetter {
    private final SqlParam[] params;

    ParamSetter(SqlParam[] params) {
        // A null list means no parameters at all.
        this.params = params == null ? new SqlParam[0] : params;
    }

    void setParameters(PreparedStatement ps) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC counts parameters from 1, so array slot i binds the (i+1)th '?'.
            params[i].applyTo(ps, i + 1);
        }
    }
}
