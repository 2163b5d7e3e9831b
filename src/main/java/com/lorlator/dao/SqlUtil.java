package com.lorlator.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * SQL text helpers.
 */
public final class SqlUtil {

  private SqlUtil() {
  }

  /** "field IN (?, ?, ...)" with one placeholder per value. */
  public static String placeholders(String field, int count) {
    // Same text as DaoUtil.inClause, including one placeholder for a count of 0.
    return DaoUtil.inClause(field, count);
  }

  /** "field IN ('a', ...)" with validated values written into the text. */
  public static String inClause(String field, Collection<?> values) {
    return DaoUtil.inClause(field, values);
  }

  /** "('a', 'b', ...)": the values quoted for an IN list, quotes doubled. */
  public static String toInList(Collection<?> values) {
    // Example: a and o'b give ('a', 'o''b'); an empty collection gives "()".
    List<String> quoted = new ArrayList<>(values.size());
    for (Object value : values) {
      quoted.add("'" + String.valueOf(value).replace("'", "''") + "'");
    }
    return "(" + String.join(", ", quoted) + ")";
  }
}
