/*
 * Runs SQL for callers through public entry points, most of which funnel into the private run
 * method. run prepares the statement, binds the parameters in order, and traces them. It then
 * either executes the query and passes the result set to a callback, or passes the bare statement
 * to a callback that does the work itself. Lists, single rows and row-handler walks are thin
 * layers over run, reached through extract (result set wrapped) or list (rows collected). toParams
 * turns plain values into typed parameters, and withCondition rewrites SQL text before it is run.
 */
package com.lorlator.A.jdbc;

import com.lorlator.appl.TxGuard;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.sql.param.Callback;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Runs SQL through prepared statements with bound parameters. The first argument of each method
 * is a tag naming the query in traces and logs. SQL failures are thrown on as IllegalStateException.
 */
public final class QueryRunner {
    /**
     * Only static members exist; no instance is ever made.
     */
    private QueryRunner() {
    }

    // ---- core -------------------------------------------------------------------------------

    private static <T> T run(String tag, Connection connection, String sql, SqlParam[] params,
            PreparedStatementCallback<T> callback, boolean query) {
        // The context is built before preparing, so the catch block below can still log against
        // it; loadContext itself never throws.
        QueryContext context = JdbcSupport.loadContext(connection);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Binding comes before tracing, so a failure while binding is logged at WARNING with
            // no FINER trace line before it.
            new ParamSetter(params).setParameters(ps);
            JdbcSupport.traceParams(context, sql, tag, params);
            // With query false no result set exists: the callback gets null for rs and must
            // execute the statement itself, as updateRows and the Callback overload do.
            if (query) {
                try (ResultSet rs = ps.executeQuery()) {
                    // The inner try closes the result set before the outer one closes the
                    // statement, both after the callback returns or throws.
                    return callback.execute(ps, rs);
                }
            }
            return callback.execute(ps, null);
        } catch (SQLException e) {
            JdbcSupport.traceError(context, sql, tag, e);
            // Only SQLException is caught: it is logged, then rethrown with the tag prefixed and
            // the cause kept, while runtime exceptions from callbacks or mappers pass through
            // unlogged here.
            throw new IllegalStateException(tag + ": " + e.getMessage(), e);
        }
    }

    private static <T> T extract(String tag, Connection connection, String sql,
            ResultSetExtractor<T> extractor, SqlParam[] params) {
        // Extractors always see a ResultSetWrapper, never the driver's result set, and always run
        // with query true.
        return run(tag, connection, sql, params, (ps, rs) -> extractor.extractData(new ResultSetWrapper(rs)), true);
    }

    private static <T> List<T> list(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam[] params) {
        // The start time is taken before the statement is prepared, so any elapsed time the
        // collector works out includes preparing and binding.
        final long start = System.currentTimeMillis();
        final List<T> rows = new ArrayList<>();
        // Unlike extract, the raw result set goes to RowCollector; the callback's return value is
        // dropped, and the caller gets the shared list the collector was given.
        run(tag, connection, sql, params, (ps, rs) -> new RowCollector(rows, mapper, start, sql).mapRows(rs), true);
        return rows;
    }

    private static <T> T first(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam[] params) {
        // The cursor is advanced once: no row gives null, otherwise the mapper reads the first row
        // and any further rows are left unread when the result set closes.
        return extract(tag, connection, sql, rs -> rs.next() ? mapper.mapRow(rs) : null, params);
    }

    private static void each(String tag, Connection connection, String sql, RowHandler handler, SqlParam[] params) {
        extract(tag, connection, sql, new ProcessingExtractor(handler), params);
    }

    private static int updateRows(String tag, Connection connection, String sql, SqlParam[] params) {
        final long start = System.currentTimeMillis();
        // Runs with query false, so executeUpdate happens inside the callback on the bound
        // statement, and its count becomes run's result.
        return run(tag, connection, sql, params, (ps, rs) -> {
            int rows = ps.executeUpdate();
            // The count is handed to QueryLog together with the start time taken before preparing.
            com.lorlator.hierarchy.QueryLog.logRows(start, sql, tag, rows);
            return rows;
        }, false);
    }

    /** Turns plain values into parameters: SqlParams as they are, others by their Java type. */
    static SqlParam[] toParams(Collection<?> values) {
        // A null collection gives an empty array, so the statement runs with no parameters bound.
        return values == null ? new SqlParam[0] : toParams(values.toArray());
    }

    static SqlParam[] toParams(Object[] values) {
        if (values == null) {
            return new SqlParam[0];
        }
        // Types are tested in order, so a value already a SqlParam is kept as it is and never
        // re-wrapped.
        SqlParam[] params = new SqlParam[values.length];
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof SqlParam) {
                params[i] = (SqlParam) v;
            } else if (v == null) {
                // A null carries no type, so it binds as NULL of Types.NULL.
                params[i] = new NullParam(Types.NULL);
            } else if (v instanceof String) {
                params[i] = new StringParam((String) v);
            } else if (v instanceof Integer) {
                params[i] = new IntegerParam((Integer) v);
            } else if (v instanceof Long) {
                params[i] = new LongParam((Long) v);
            } else if (v instanceof Date) {
                // Any java.util.Date, including its java.sql subclasses, becomes a TimestampParam.
                params[i] = new TimestampParam((Date) v);
            } else {
                // Other types, e.g. a Double or Boolean, bind through setObject and leave the
                // driver to pick the SQL type; this lambda has Object's default toString, so
                // traces show no value for it.
                params[i] = (ps, index) -> ps.setObject(index, v);
            }
        }
        return params;
    }

    // ---- updates ----------------------------------------------------------------------------

    public static int update(String tag, Connection connection, String sql, SqlParam... params) {
        // Same path as the other update overloads: one statement, parameters bound in order, and
        // the count returned.
        return updateRows(tag, connection, sql, params);
    }

    public static int executeUpdate(String tag, Connection connection, String sql, SqlParam... params) {
        return updateRows(tag, connection, sql, params);
    }

    public static int executeUpdate(String tag, Connection connection, String sql, Object[] args) {
        return updateRows(tag, connection, sql, toParams(args));
    }

    /** Runs an update without parameters; the mode is the one the caller's connection is in. */
    public static int executeUpdate(String tag, Connection connection, String sql, ConnectionMode<?> mode) {
        return updateRows(tag, connection, sql, new SqlParam[0]);
    }

    public static int execute(String tag, Connection connection, String sql, SqlParam... params) {
        return updateRows(tag, connection, sql, params);
    }

    public static void execute(String tag, Connection connection, String sql, RowHandler handler, SqlParam... params) {
        each(tag, connection, sql, handler, params);
    }

    public static void execute(String tag, Connection connection, String sql, RowHandler handler, Object[] args) {
        each(tag, connection, sql, handler, toParams(args));
    }

    /** Runs the statement once for each parameter list, as one batch; returns the rows changed. */
    public static int executeBatch(String tag, Connection connection, String sql, Iterable<SqlParam[]> paramLists) {
        final long start = System.currentTimeMillis();
        // No parameters are bound here and the trace shows [], because run only prepares the
        // statement; the per-list binding and batch execution are left to BatchUpdater.
        return run(tag, connection, sql, new SqlParam[0],
                new BatchUpdater(paramLists, connection, sql, tag, start), false);
    }

    public static int batchUpdate(String tag, Connection connection, String sql, Iterable<SqlParam[]> paramLists) {
        return executeBatch(tag, connection, sql, paramLists);
    }

    // ---- row handlers -----------------------------------------------------------------------

    public static void query(String tag, Connection connection, String sql, RowHandler handler, SqlParam... params) {
        each(tag, connection, sql, handler, params);
    }

    public static void query(String tag, Connection connection, String sql, RowHandler handler, List<?> params) {
        each(tag, connection, sql, handler, toParams(params));
    }

    public static <T> T query(String tag, Connection connection, String sql, ResultSetExtractor<T> extractor,
            SqlParam... params) {
        return extract(tag, connection, sql, extractor, params);
    }

    /** Hands the prepared statement, with the parameters bound, to the callback. */
    public static <T> T query(String tag, Connection connection, String sql, Callback<PreparedStatement, T> callback,
            SqlParam... params) {
        // With query false, run never executes the statement; the Callback receives it bound and
        // must execute it itself, and whatever it returns is returned.
        return run(tag, connection, sql, params, (ps, rs) -> callback.handle(ps), false);
    }

    public static void queryAll(String tag, Connection connection, String sql, RowHandler handler, SqlParam... params) {
        each(tag, connection, sql, handler, params);
    }

    public static void queryWithParams(String tag, Connection connection, String sql, RowHandler handler,
            SqlParam... params) {
        each(tag, connection, sql, handler, params);
    }

    public static void queryWithParamList(String tag, Connection connection, String sql, RowHandler handler,
            List<?> params) {
        each(tag, connection, sql, handler, toParams(params));
    }

    public static void run(String tag, Connection connection, String sql, RowHandler handler, SqlParam... params) {
        each(tag, connection, sql, handler, params);
    }

    public static void selectList(String tag, Connection connection, String sql, RowHandler handler,
            SqlParam... params) {
        each(tag, connection, sql, handler, params);
    }

    /** Handles at most limit rows. */
    public static void query(String tag, Connection connection, String sql, int limit, RowHandler handler,
            SqlParam... params) {
        // The limit and handler are both given to LimitedRowExtractor, which reads the wrapped
        // result set of the query.
        extract(tag, connection, sql, new LimitedRowExtractor(limit, handler), params);
    }

    // ---- lists ------------------------------------------------------------------------------

    public static <T> List<T> queryForList(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return list(tag, connection, sql, mapper, params);
    }

    public static <T> List<T> queryForList(String tag, Connection connection, String sql, RowMapper<T> mapper,
            List<?> params) {
        return list(tag, connection, sql, mapper, toParams(params));
    }

    public static <T> List<T> queryList(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return list(tag, connection, sql, mapper, params);
    }

    public static <T> List<T> queryList(String tag, Connection connection, String sql, RowMapper<T> mapper,
            List<?> params) {
        return list(tag, connection, sql, mapper, toParams(params));
    }

    /**
     * The statement limited by a further condition (e.g. the users visible to the caller): the condition is
     * added to the WHERE part, ahead of a GROUP BY, HAVING, ORDER BY or LIMIT.
     */
    public static String withCondition(String sql, String condition) {
        // A null or blank condition leaves the SQL untouched.
        if (condition == null || condition.trim().isEmpty()) {
            return sql;
        }
        String c = condition.trim();
        String upperCondition = c.toUpperCase(java.util.Locale.ROOT);
        // A leading AND or WHERE, in any case and followed by a space, is dropped with its space,
        // so "and x = 1" becomes "x = 1".
        if (upperCondition.startsWith("AND ") || upperCondition.startsWith("WHERE ")) {
            c = c.substring(c.indexOf(' ') + 1).trim();
        }
        String upper = sql.toUpperCase(java.util.Locale.ROOT);
        int order = -1;
        // Of each clause's last top-level occurrence, the earliest wins, as that is where the
        // WHERE part ends; clauses are matched only between single spaces.
        for (String clause : new String[] {" GROUP BY ", " HAVING ", " ORDER BY ", " LIMIT "}) {
            int at = lastTopLevel(upper, clause);
            if (at >= 0 && (order < 0 || at < order)) {
                order = at;
            }
        }
        String head = order < 0 ? sql : sql.substring(0, order);
        String tail = order < 0 ? "" : sql.substring(order);
        // WHERE is searched only in the head, so a WHERE after the cut point is never the one
        // extended.
        int where = lastTopLevel(upper.substring(0, head.length()), " WHERE ");
        boolean hasWhere = where >= 0;
        if (!hasWhere) {
            // With no WHERE, one is added: "SELECT * FROM t ORDER BY b" with "x = 1" becomes
            // "SELECT * FROM t WHERE (x = 1) ORDER BY b".
            return head + " WHERE (" + c + ")" + tail;
        }
        int start = where + " WHERE ".length();
        // The old condition is bracketed so an OR in it keeps its meaning: "SELECT * FROM t WHERE
        // a = ? ORDER BY b" with "AND x = 1" becomes "SELECT * FROM t WHERE (a = ?) AND (x = 1)
        // ORDER BY b".
        return head.substring(0, start) + "(" + head.substring(start) + ") AND (" + c + ")" + tail;
    }

    private static int lastTopLevel(String upper, String word) {
        // Returns the index of the last match of word that lies outside quotes and brackets, or
        // -1; upper must already be upper case, as word is matched exactly.
        int at = upper.lastIndexOf(word);
        while (at >= 0) {
            int depth = 0;
            boolean quoted = false;
            // Depth and quoting are recomputed from the start of the text for each candidate, so
            // cost grows with the text length times the number of matches.
            for (int i = 0; i < at; i++) {
                char ch = upper.charAt(i);
                // A quote toggles the quoted state, so a doubled quote inside a literal toggles
                // twice and leaves the state as it was.
                if (ch == '\'') {
                    quoted = !quoted;
                } else if (!quoted && ch == '(') {
                    depth++;
                } else if (!quoted && ch == ')') {
                    depth--;
                }
            }
            // A match inside a subquery, such as "(SELECT ... WHERE ...)", has depth 1 and is
            // skipped in favour of an earlier one.
            if (depth == 0 && !quoted) {
                return at;
            }
            // Moves back to the previous match before at; at index 0 there is none, so the search
            // ends.
            at = at == 0 ? -1 : upper.lastIndexOf(word, at - 1);
        }
        return -1;
    }

    /** The learning records of the query, limited by the condition (the visible-user clause). */
    public static List<com.lorlator.appl.manager.item.LearningRecordItem> queryList(String tag, Connection connection,
            String sql, String condition, SqlParam... params) {
        // The condition is merged into the SQL before it runs, and each row is mapped with
        // LearningRecordItem.MAPPER.
        return list(tag, connection, withCondition(sql, condition), com.lorlator.appl.manager.item.LearningRecordItem.MAPPER,
                params);
    }

    /** The first learning record of the query limited by the condition, or null. */
    public static com.lorlator.appl.manager.item.LearningRecordItem querySingle(String tag, Connection connection,
            String sql, String condition, SqlParam... params) {
        // Same merging as the list form, but only the first row is mapped.
        return first(tag, connection, withCondition(sql, condition), com.lorlator.appl.manager.item.LearningRecordItem.MAPPER,
                params);
    }

    /** Sets the parameters of a statement itself. */
    public interface StatementBinder {
        void bind(PreparedStatement ps) throws SQLException;
    }

    /** The rows of the query whose parameters the binder sets. */
    public static <T> List<T> queryList(String tag, Connection connection, String sql, StatementBinder binder,
            RowMapper<T> mapper) {
        final long start = System.currentTimeMillis();
        final List<T> rows = new ArrayList<>();
        // This path bypasses run: the binder sets the parameters itself, and nothing is traced or
        // logged, though SQLException is still rethrown with the tag.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            binder.bind(ps);
            try (ResultSet rs = ps.executeQuery()) {
                new RowCollector(rows, mapper, start, sql).mapRows(rs);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(tag + ": " + e.getMessage(), e);
        }
        return rows;
    }

    /** Maps each row with its 0-based row number. */
    public static <T> List<T> queryList(String tag, Connection connection, String sql, ValueList.Mapper<T> mapper,
            List<?> params) {
        // The parameter list becomes a SqlParam array, so this call goes to the array overload
        // below, which numbers the rows.
        return queryList(tag, connection, sql, mapper, toParams(params));
    }

    public static <T> List<T> queryList(String tag, Connection connection, String sql, ValueList.Mapper<T> mapper,
            SqlParam... params) {
        // A one-element array lets the lambda change the counter; it starts at 0 for each call and
        // moves on after each row, so the rows get 0, 1, 2 in turn.
        final int[] row = {0};
        return list(tag, connection, sql, rs -> mapper.map(rs, row[0]++), params);
    }

    public static void queryList(String tag, Connection connection, String sql, RowHandler handler,
            SqlParam... params) {
        each(tag, connection, sql, handler, params);
    }

    public static <T> List<T> queryListWithParamList(String tag, Connection connection, String sql,
            RowMapper<T> mapper, List<?> params) {
        return list(tag, connection, sql, mapper, toParams(params));
    }

    public static <T> List<T> fetchList(String tag, Connection connection, String sql, RowMapper<T> mapper,
            List<?> params) {
        return list(tag, connection, sql, mapper, toParams(params));
    }

    public static <T> List<T> fetchList(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return list(tag, connection, sql, mapper, params);
    }

    public static <T> List<T> queryForItems(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return list(tag, connection, sql, mapper, params);
    }

    public static <T> List<T> selectList(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return list(tag, connection, sql, mapper, params);
    }

    // ---- single values ----------------------------------------------------------------------

    /** The first row mapped, or null when there is none. */
    public static <T> T queryForObject(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    public static <T> T queryObject(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    public static <T> T querySingle(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    public static <T> T queryFirst(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    public static <T> T queryForValue(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    public static <T> T queryValue(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    public static <T> T selectValue(String tag, Connection connection, String sql, RowMapper<T> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    /** The first mapped row as a Boolean, false when there is none. */
    public static Boolean queryBoolean(String tag, Connection connection, String sql, RowMapper<Boolean> mapper,
            SqlParam... params) {
        Boolean value = first(tag, connection, sql, mapper, params);
        // Both a missing row, which gives null, and a mapped false give false; only Boolean.TRUE
        // gives true.
        return value != null && value;
    }

    public static boolean queryForBoolean(String tag, Connection connection, String sql, QueryFlags flags,
            SqlParam... params) {
        // Unboxing is safe here because every QueryFlags constant returns a non-null Boolean built
        // from rs.next.
        return extract(tag, connection, sql, flags, params);
    }

    /** The first column of the first row as an Integer; null when there is no row or it is NULL. */
    public static Integer queryForInteger(String tag, Connection connection, String sql, ConnectionMode<?> mode,
            SqlParam... params) {
        // ConnectionMode.INTEGER serves as the row mapper for the first row.
        return first(tag, connection, sql, ConnectionMode.INTEGER, params);
    }

    /** The first column of the first row as a long; 0 when there is no row. */
    public static long queryLong(String tag, Connection connection, String sql, ConnectionMode<?> mode,
            SqlParam... params) {
        // getLong gives 0 for SQL NULL, so a NULL value and a missing row both end as 0.
        Long value = first(tag, connection, sql, rs -> rs.getLong(1), params);
        return value == null ? 0L : value;
    }

    public static String queryString(String tag, Connection connection, String sql, ConnectionMode<?> mode,
            SqlParam... params) {
        // ConnectionMode.STRING maps the first row; the result is null when there is no row.
        return first(tag, connection, sql, ConnectionMode.STRING, params);
    }

    public static String selectString(String tag, Connection connection, String sql, ConnectionMode<?> mode,
            SqlParam... params) {
        return first(tag, connection, sql, ConnectionMode.STRING, params);
    }

    /** The first row as the mapper reads it; null when there is no row. */
    public static String[] queryRow(String tag, Connection connection, String sql, RowMapper<String[]> mapper,
            SqlParam... params) {
        return first(tag, connection, sql, mapper, params);
    }

    /** The result as CSV text: a header line of column names, then one line per row. */
    public static StringBuilder queryCsv(String tag, Connection connection, String sql, SqlParam... params) {
        // The CSV extractor gets its own context, built by a second loadContext call separate from
        // the one run makes.
        return extract(tag, connection, sql, new CsvExtractor(JdbcSupport.loadContext(connection)), params);
    }
}
