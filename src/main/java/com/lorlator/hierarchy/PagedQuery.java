package com.lorlator.hierarchy;

import com.lorlator.A.jdbc.IntegerParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A query read one page at a time: the select list, FROM part and WHERE part are given apart, so
 * that the rows can be counted and a page of them read in a given order.
 */
public class PagedQuery<T> {
  private final String tag;
  private final String select;
  private final String from;
  private final String where;
  private final Connection connection;
  private final RowMapper<T> mapper;
  private final SqlParam[] params;
  private int pageSize = Integer.MAX_VALUE;
  /** The rows of a query over given values (no database); null for a database query. */
  private List<T> values;

  public PagedQuery(String tag, String select, String from, String where, Connection connection,
      RowMapper<T> mapper, SqlParam... params) {
    this.tag = tag;
    this.select = prefixed(select, "SELECT ");
    this.from = prefixed(from, "FROM ");
    // A null or blank WHERE part becomes empty text, so count and list add no WHERE at all.
    this.where = where == null || where.trim().isEmpty() ? "" : prefixed(where, "WHERE ");
    this.connection = connection;
    this.mapper = mapper;
    this.params = params == null ? new SqlParam[0] : params;
  }

  public PagedQuery(String tag, String select, String from, String where, Connection connection,
      RowMapper<T> mapper, List<?> params) {
    this(tag, select, from, where, connection, mapper, com.lorlator.A.jdbc.ValueList.of(params));
  }

  /**
   * A query of learning records whose WHERE part is further limited by the condition (the visible-user
   * clause); its rows are read as {@link com.lorlator.appl.manager.item.LearningRecordItem}s.
   */
  @SuppressWarnings("unchecked")
  public PagedQuery(String tag, String select, String from, String where, Connection connection,
      String condition, SqlParam... params) {
    // The condition is ANDed to the WHERE part without its leading keyword: "WHERE a = ?" with "b
    // = ?" becomes "(a = ?) AND (b = ?)". The params must bind the WHERE part's '?' first, then
    // the condition's.
    this(tag, select, from, where == null || where.trim().isEmpty() ? condition
        : condition == null || condition.trim().isEmpty() ? where : "(" + stripWhere(where) + ") AND (" + condition + ")",
        connection, (RowMapper<T>) (RowMapper<?>) com.lorlator.appl.manager.item.LearningRecordItem.MAPPER, params);
  }

  private static String stripWhere(String where) {
    String w = where.trim();
    String upper = w.toUpperCase(Locale.ROOT);
    // Removes only the first word, and only when it is WHERE or AND followed by a blank.
    return upper.startsWith("WHERE ") || upper.startsWith("AND ") ? w.substring(w.indexOf(' ') + 1).trim() : w;
  }

  /** A query whose rows are the given ids, in their order. */
  public static PagedQuery<String> of(java.util.Collection<String> ids) {
    PagedQuery<String> query = new PagedQuery<>("PagedQuery.of", "SELECT 1", "FROM (SELECT 1) ids", null, null,
        (RowMapper<String>) null, new SqlParam[0]);
    // With values set, count and list never touch the database, so the null connection is never
    // used.
    query.values = new ArrayList<>(ids);
    return query;
  }

  /** A query whose single row is the id. */
  public static PagedQuery<String> forId(String id) {
    return of(java.util.Collections.singletonList(id));
  }

  /** The fragment as it is when it starts with the keyword (or with AND/ORDER for WHERE); else after it. */
  private static String prefixed(String fragment, String keyword) {
    String f = fragment.trim();
    String upper = f.toUpperCase(Locale.ROOT);
    // For example, "x" becomes "SELECT x", while "select x" is kept as given.
    if (upper.startsWith(keyword.trim()) || (keyword.startsWith("WHERE") && upper.startsWith("AND "))) {
      return f;
    }
    return keyword + f;
  }

  /** The number of rows. */
  public int count() {
    if (values != null) {
      return values.size();
    }
    Integer n = QueryRunner.queryForObject(tag, connection, "SELECT COUNT(*) " + from + " " + where,
        ConnectionMode.COUNT, params);
    // A null count reads as 0.
    return n == null ? 0 : n;
  }

  /** Counts the rows and keeps the page size for fetchPage. */
  public int countRows(int maxRows, int offset) {
    // fetchPage reads pages of this size; without a call here it reads every row from the offset.
    this.pageSize = maxRows;
    return count();
  }

  /** The first row (0-based) of a page (1-based) of the given size. */
  public int startRow(int page, int size) {
    // Page 3 of size 20 starts at row 40; page 0 or below is read as page 1.
    return Math.max(0, page - 1) * size;
  }

  public int getStartIndex(int page, int size) {
    return startRow(page, size);
  }

  /** At most size rows from row start (0-based) in the given order. */
  public List<T> list(int start, int size, String orderBy) {
    if (values != null) {
      int from = Math.min(Math.max(0, start), values.size());
      // The end is summed as a long, so a size of Integer.MAX_VALUE does not overflow: 5 values
      // from start 3 give rows 3 and 4.
      return new ArrayList<>(values.subList(from, (int) Math.min(values.size(), (long) from + size)));
    }
    List<SqlParam> all = new ArrayList<>(Arrays.asList(params));
    // The offset and size bind the last two '?', after the query's own parameters, so this order
    // must stay.
    all.add(new IntegerParam(start));
    all.add(new IntegerParam(size));
    // orderBy must be non-empty, since it is placed after ORDER BY as given.
    String sql = select + " " + from + " " + where + " ORDER BY " + orderBy
        + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
    return QueryRunner.queryForList(tag, connection, sql, mapper, all.toArray(new SqlParam[0]));
  }

  public List<T> fetch(int start, int size, String orderBy) {
    return list(start, size, orderBy);
  }

  public List<T> getPage(int start, int size, String orderBy) {
    return list(start, size, orderBy);
  }

  /** The row count with one page of rows. */
  public Pair<Integer, List<T>> listWithCount(int start, int size, String orderBy) {
    // Runs the count and then the page query, as two statements.
    return Pair.of(count(), list(start, size, orderBy));
  }

  /** The page at offset, of the size given to countRows, with the count taken there. */
  public Pair<Integer, List<T>> fetchPage(int count, int offset, String orderBy) {
    // The count is returned as given, not read again.
    return Pair.of(count, list(offset, pageSize, orderBy));
  }
}
