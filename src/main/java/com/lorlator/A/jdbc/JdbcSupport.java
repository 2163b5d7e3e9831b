/*
 * Helpers that QueryRunner's run calls around each statement: a per-call QueryContext, a FINER
 * trace of SQL and parameters built only when enabled, and a WARNING log on failure.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

/** Tracing of the statements that QueryRunner runs. */
final class JdbcSupport {
    private JdbcSupport() {
    }

    static QueryContext loadContext(Connection connection) {
        String url;
        try {
            url = connection.getMetaData().getURL();
        } catch (SQLException | RuntimeException e) {
            // When the metadata can't be read, the connection's own text is used instead, so
            // building the context never throws on either kind of exception.
            url = String.valueOf(connection);
        }
        return new QueryContext(url);
    }

    static void traceParams(QueryContext context, String sql, String tag, SqlParam[] params) {
        if (context.isTracing()) {
            context.trace(tag + " " + sql + " " + Arrays.toString(params));
        }
    }

    static void traceError(QueryContext context, String sql, String tag, SQLException e) {
        context.error(tag + " failed: " + sql, e);
    }
}
