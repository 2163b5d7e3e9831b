/*
 * Runs one prepared SQL statement as a JDBC batch: each parameter array is bound, traced and
 * queued, the batch is executed once, and the affected-row total is logged against the start time
 * and returned.
 */
package com.lorlator.A.jdbc;

import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.QueryLog;
import com.lorlator.hierarchy.SqlParam;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class BatchUpdater implements PreparedStatementCallback<Integer> {

    /**
     * Each element must be a SqlParam[] holding one statement's parameters; the cast in execute
     * fails otherwise.
     */
    final Iterable statements;
    final Connection connection;
    final String sql;
    final String tag;
    /**
     * Passed to logRows with the row total once the batch has run.
     */
    final long startTime;

    BatchUpdater(Iterable statements, Connection connection, String sql, String tag, long startTime) {
        this.statements = statements;
        this.connection = connection;
        this.sql = sql;
        this.tag = tag;
        this.startTime = startTime;
    }

    @Override
    public Integer execute(PreparedStatement ps, ResultSet rs) throws SQLException {
        try {
            for (final SqlParam[] params : ((Iterable<SqlParam[]>) statements)) {
                new ParamSetter(params).setParameters(ps);
                JdbcSupport.traceParams(JdbcSupport.loadContext(connection), sql, tag, params);
                ps.addBatch();
            }
            // One status per queued statement, in queue order; addBatch only queues, so nothing
            // runs before this call.
            int[] statuses = ps.executeBatch();
            // Oracle reports the total through the update count rather than per-statement results
            if (ConnectionHelper2.typeOf(connection) == ConnectionHelper2.ORACLE) {
                int total = ps.getUpdateCount();
                QueryLog.logRows(startTime, sql, logName, total);
                return total;
            } else {
                // Sums the per-statement counts, e.g. statuses {1, 2, 0} give 3.
                int total = 0;
                for (int i = 0; i < statuses.length; i++) {
                    total += statuses[i];
                }
                QueryLog.logRows(startTime, sql, logName, total);
                return total;
            }
        } catch (SQLException e) {
            // Failures while binding, queuing or executing are traced with the SQL and tag, then
            // rethrown unchanged.
            JdbcSupport.traceError(JdbcSupport.loadContext(connection), sql, tag, e);
            throw e;
        }
    }
    private static final String logName = "".intern();
}
