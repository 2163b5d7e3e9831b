package com.lorlator.hierarchy;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** SQL text built piece by piece together with the parameters of its '?' placeholders. */
public class QueryBuilder {
  /**
   * The '?' in sql and the entries of params must stay in the same order: each method appends text
   * and its parameters together.
   */
  private final StringBuilder sql = new StringBuilder();
  private final List<SqlParam> params = new ArrayList<>();
  private String name = "query";
  /**
   * Set only by the where methods; text written through append does not change it.
   */
  private boolean hasWhere;
  private boolean hasSet;
  private String orderBy;

  public QueryBuilder() {
  }

  public QueryBuilder(String sql, SqlParam... params) {
    appendWithParams(sql, params);
  }

  /** Appends SQL text without parameters. */
  public QueryBuilder append(CharSequence text) {
    sql.append(text);
    return this;
  }

  /** Appends the text and the parameters of another builder. */
  public QueryBuilder append(QueryBuilder fragment) {
    sql.append(fragment.sql);
    // Only the text and parameters are taken, not the other builder's orderBy or name.
    params.addAll(fragment.params);
    return this;
  }

  public QueryBuilder appendQuery(QueryBuilder fragment) {
    return append(fragment);
  }

  /** Appends a query in parentheses, with its parameters. */
  public QueryBuilder appendSubquery(ExistenceQuery<?> query) {
    sql.append('(').append(query.getCondition()).append(')');
    params.addAll(Arrays.asList(query.getParameters()));
    return this;
  }

  public QueryBuilder appendWithParams(String text, SqlParam... values) {
    sql.append(text);
    if (values != null) {
      params.addAll(Arrays.asList(values));
    }
    return this;
  }

  public QueryBuilder appendParams(String text, SqlParam... values) {
    return appendWithParams(text, values);
  }

  public QueryBuilder setParams(String text, SqlParam[] values) {
    return appendWithParams(text, values);
  }

  /** Appends text holding one '?' and the string bound to it. */
  public QueryBuilder setString(String text, String value) {
    return appendWithParams(text, new StringParam(value));
  }

  /** Appends text holding one '?' (e.g. "AND name LIKE ?") and the pattern bound to it. */
  public QueryBuilder appendFilter(String text, String pattern) {
    return setString(text, pattern);
  }

  /** Replaces the text and parameters. */
  public QueryBuilder sql(String text, SqlParam[] values) {
    // Clears text and parameters but keeps hasWhere, hasSet, orderBy and name.
    sql.setLength(0);
    params.clear();
    return appendWithParams(text, values);
  }

  /** Adds "SET column = ?" to an update (", column = ?" after the first), binding the value. */
  public QueryBuilder set(com.lorlator.util.Pair<String, SqlParam> assignment) {
    // The first call writes " SET col = ?", later calls ", col = ?".
    sql.append(hasSet ? ", " : " SET ").append(assignment.getFirst()).append(" = ?");
    hasSet = true;
    params.add(assignment.getSecond());
    return this;
  }

  /** Adds "WHERE column = ?" (or "AND column = ?" after the first condition). */
  public QueryBuilder where(String column, String value) {
    return where(column + " = ?", new StringParam(value));
  }

  /** Adds a condition whose '?' take the values. */
  public QueryBuilder where(String condition, SqlParam... values) {
    // The values must be as many as the '?' in the condition, in their order.
    sql.append(hasWhere ? " AND " : " WHERE ").append(condition);
    hasWhere = true;
    params.addAll(Arrays.asList(values));
    return this;
  }

  public QueryBuilder where(QueryBuilder condition) {
    // The parentheses keep an OR inside the condition from binding with the conditions before it.
    sql.append(hasWhere ? " AND (" : " WHERE (");
    hasWhere = true;
    append(condition);
    sql.append(')');
    return this;
  }

  public QueryBuilder addCondition(QueryBuilder condition) {
    return where(condition);
  }

  public QueryBuilder addCondition(String condition) {
    return where(condition);
  }

  /** Appends " AND " between conditions (nothing at the start or after an opening parenthesis). */
  public QueryBuilder and() {
    return joiner(" AND ");
  }

  /** Appends " OR " between conditions (nothing at the start or after an opening parenthesis). */
  public QueryBuilder or() {
    return joiner(" OR ");
  }

  private QueryBuilder joiner(String word) {
    // Trailing blanks are ignored, so "(" followed by spaces still counts as an opening
    // parenthesis.
    String text = sql.toString().trim();
    if (!text.isEmpty() && !text.endsWith("(")) {
      sql.append(word);
    }
    return this;
  }

  /** Appends the conditions of another builder, joined by AND. */
  public QueryBuilder merge(QueryBuilder other) {
    // An empty or blank builder adds nothing, not even the AND.
    if (other.sql.toString().trim().isEmpty()) {
      return this;
    }
    return and().append(other);
  }

  /** Appends text holding one '?' and the time bound to it. */
  public QueryBuilder addDate(String text, java.sql.Timestamp value) {
    return appendWithParams(text, new com.lorlator.A.jdbc.TimestampParam(value));
  }

  /** Appends text holding one '?' and the value bound to it. */
  public QueryBuilder addValue(String text, String value) {
    return setString(text, value);
  }

  public QueryBuilder addPattern(String text, String pattern) {
    return setString(text, pattern);
  }

  /** Appends the text followed by "(?, ?, ...)", one '?' per value. */
  public QueryBuilder addSet(String text, java.util.Collection<String> values) {
    StringBuilder marks = new StringBuilder("(");
    for (String v : values) {
      // Two values give "(?, ?)"; with no values the text is followed by "()".
      marks.append(marks.length() == 1 ? "?" : ", ?");
      params.add(new StringParam(v));
    }
    sql.append(text).append(marks).append(')');
    return this;
  }

  /** Appends a column name; only letters, digits, '_' and '.' are taken. */
  public QueryBuilder appendIdentifier(String name) {
    // The whole name must match, so an empty name, blanks, quotes or a semicolon are refused; dots
    // allow table.column.
    if (!name.matches("[A-Za-z0-9_.]+")) {
      throw new IllegalArgumentException("Not an identifier: " + name);
    }
    sql.append(name);
    return this;
  }

  /** Appends the closing text. */
  public QueryBuilder close(String text) {
    return append(text);
  }

  public QueryBuilder orderBy(String columns) {
    this.orderBy = columns;
    return this;
  }

  /** The tag naming the statement in traces. */
  public QueryBuilder named(String tag) {
    this.name = tag;
    return this;
  }

  public ExistenceQuery<Object> build() {
    // The query gets the text with ORDER BY and the parameters as they are now.
    return new ExistenceQuery<>(name, toString(), getParameters());
  }

  public ExistenceQuery<Object> prepare(String tag) {
    named(tag);
    return build();
  }

  public ExistenceQuery<Object> toStatement() {
    return build();
  }

  /** Appends the last piece of text and returns the finished query. */
  public ExistenceQuery<Object> appendTail(String text) {
    sql.append(text);
    return build();
  }

  /** Runs the statement as an update; returns the rows changed. */
  public int execute(Connection connection) {
    return QueryRunner.update(name, connection, toString(), getParameters());
  }

  public <T> List<T> list(Connection connection, RowMapper<T> mapper) {
    return QueryRunner.queryForList(name, connection, toString(), mapper, getParameters());
  }

  public <T> List<T> fetch(Connection connection, RowMapper<T> mapper) {
    return list(connection, mapper);
  }

  public SqlParam[] getParameters() {
    // A new array on each call; getParams instead is a read-only view that follows later changes.
    return params.toArray(new SqlParam[0]);
  }

  public List<SqlParam> getParams() {
    return Collections.unmodifiableList(params);
  }

  @Override
  public String toString() {
    // ORDER BY is added only here, so conditions appended after orderBy still come before it.
    return orderBy == null ? sql.toString() : sql + " ORDER BY " + orderBy;
  }
}
