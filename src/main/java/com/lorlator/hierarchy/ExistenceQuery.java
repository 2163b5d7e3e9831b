/*
 * Holds a tag, an SQL text and its parameters, and passes all three to QueryRunner for each read,
 * existence check or update. Most methods are aliases of one another. The tag names the call
 * unless a method takes its own name: queryForObject, queryForString and execute(String,
 * Connection). The type T is used only by fetchImmutable.
 */
package com.lorlator.hierarchy;

import com.google.common.collect.ImmutableList;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

/** A finished statement with its parameters, to be asked whether rows exist, read or run. */
public class ExistenceQuery<T> {
  private final String tag;
  private final String sql;
  private final SqlParam[] params;

  public ExistenceQuery(String tag, String sql, SqlParam... params) {
    this.tag = tag;
    this.sql = sql;
    // An explicit null for the varargs becomes an empty array, so later calls never pass
    // QueryRunner a null parameter array.
    this.params = params == null ? new SqlParam[0] : params;
  }

  public ExistenceQuery(String sql, SqlParam... params) {
    // Queries built without a tag are named "query".
    this("query", sql, params);
  }

  public static QueryBuilder builder() {
    return new QueryBuilder();
  }

  public static QueryBuilder create() {
    return new QueryBuilder();
  }

  public static QueryBuilder createBuilder() {
    return new QueryBuilder();
  }

  /** "column IN (?, ?, ...)" with one parameter per value. */
  public static QueryBuilder inList(String column, Collection<?> values) {
    // Adds one placeholder per value. For example, column "id" with the values [3, "a"] gives "id
    // IN (?, ?)".
    StringBuilder text = new StringBuilder(column).append(" IN (");
    for (int i = 0; i < values.size(); i++) {
      text.append(i == 0 ? "?" : ", ?");
    }
    text.append(')');
    SqlParam[] ps = new SqlParam[values.size()];
    int i = 0;
    for (Object v : values) {
      // The placeholders are filled in the collection's iteration order. A value that is already a
      // SqlParam is kept as it is, an Integer goes through SqlParam.of, and any other value is
      // bound as a string of its toString; a null value is bound as a StringParam holding null.
      ps[i++] = v instanceof SqlParam ? (SqlParam) v
          : v instanceof Integer ? SqlParam.of((Integer) v) : new StringParam(v == null ? null : v.toString());
    }
    return new QueryBuilder(text.toString(), ps);
  }

  public String getCondition() {
    return sql;
  }

  public SqlParam[] getParameters() {
    // Returns a copy of the array, so a caller cannot swap elements in this query's own
    // parameters.
    return params.clone();
  }

  public Boolean query(Connection connection, QueryFlags flags) {
    return QueryRunner.query(tag, connection, sql, flags, params);
  }

  /** The result the extractor reads from the rows of the query. */
  public Boolean query(Connection connection, com.lorlator.A.jdbc.ResultSetExtractor<Boolean> extractor) {
    return QueryRunner.query(tag, connection, sql, extractor, params);
  }

  /** The number the extractor reads from the rows of the query. */
  public Integer fetch(Connection connection, com.lorlator.A.jdbc.ResultSetExtractor<Integer> extractor) {
    return QueryRunner.query(tag, connection, sql, extractor, params);
  }

  public Boolean fetch(Connection connection, QueryFlags flags) {
    return query(connection, flags);
  }

  public Boolean exists(Connection connection, QueryFlags flags) {
    return query(connection, flags);
  }

  public boolean queryBoolean(Connection connection, QueryFlags flags) {
    return query(connection, flags);
  }

  public <R> List<R> list(Connection connection, RowMapper<R> mapper) {
    return QueryRunner.queryForList(tag, connection, sql, mapper, params);
  }

  /** The first row mapped, or null when the query returns no row. */
  public <R> R queryForObject(String name, Connection connection, RowMapper<R> mapper) {
    // Reads and maps every row, then keeps only the first.
    List<R> rows = QueryRunner.queryForList(name, connection, sql, mapper, params);
    return rows.isEmpty() ? null : rows.get(0);
  }

  public ImmutableList<T> fetchImmutable(Connection connection, RowMapper<T> mapper) {
    // ImmutableList.copyOf throws NullPointerException if the mapper returned null for any row.
    return ImmutableList.copyOf(list(connection, mapper));
  }

  public String queryForString(String name, Connection connection, ConnectionMode<?> mode) {
    return QueryRunner.queryString(name, connection, sql, mode, params);
  }

  public void execute(Connection connection, RowHandler handler) {
    QueryRunner.query(tag, connection, sql, handler, params);
  }

  public void forEachRow(Connection connection, RowHandler handler) {
    execute(connection, handler);
  }

  public int execute(Connection connection) {
    // Returns whatever int QueryRunner.update gives for the statement.
    return QueryRunner.update(tag, connection, sql, params);
  }

  public int execute(String name, Connection connection) {
    return QueryRunner.update(name, connection, sql, params);
  }

  public int executeUpdate(Connection connection) {
    return execute(connection);
  }

  @Override
  public String toString() {
    // Only the SQL text; the parameters are not included.
    return sql;
  }
}
