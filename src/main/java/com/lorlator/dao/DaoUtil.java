package com.lorlator.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for building SQL fragments and binding collections to prepared statements.
 */
public final class DaoUtil {

  private DaoUtil() {
  }

  /** "field IN (?, ?, ...)" with one placeholder per value. */
  public static String inClause(String field, int count) {
    // Never fewer than one placeholder, since an empty IN list is not valid SQL: a count of 0
    // still gives "field IN (?)".
    return field + " IN (" + String.join(", ", Collections.nCopies(Math.max(count, 1), "?")) + ")";
  }

  /**
   * "field IN ('a', 'b', ...)" with the values written into the text, quotes doubled. Callers
   * pass values they have validated; an empty collection gives a clause that matches nothing.
   */
  public static String inClause(String field, Collection<?> values) {
    // A false condition instead of "IN ()", so the clause stays valid SQL and matches nothing.
    if (values.isEmpty()) {
      return "1 = 0";
    }
    List<String> quoted = new ArrayList<>(values.size());
    for (Object value : values) {
      // Doubling quotes keeps each value inside its literal: o'b becomes 'o''b'.
      quoted.add("'" + String.valueOf(value).replace("'", "''") + "'");
    }
    return field + " IN (" + String.join(", ", quoted) + ")";
  }

  /**
   * This and the next four methods give the same text as inClause with a count.
   */
  public static String buildInClause(String field, int count) {
    return inClause(field, count);
  }

  public static String buildInClause(String field, Collection<?> values) {
    return inClause(field, values);
  }

  public static String inPlaceholders(String field, int count) {
    return inClause(field, count);
  }

  public static String placeholders(String field, int count) {
    return inClause(field, count);
  }

  public static String repeatPlaceholders(String field, int count) {
    return inClause(field, count);
  }

  /** The fragment repeated count times, separated by commas. */
  public static String joinRepeated(String fragment, int count) {
    // A count of 0 gives an empty string.
    return String.join(", ", Collections.nCopies(count, fragment));
  }

  /** "column IN (v1, v2, ...)" with the values written as they are (numeric ids). */
  public static String joinValues(String column, Collection<String> values) {
    if (values.isEmpty()) {
      return "1 = 0";
    }
    return column + " IN (" + String.join(", ", values) + ")";
  }

  /** The columns, each with the prefix (such as a table alias with its dot), comma separated. */
  public static String buildColumnList(String prefix, String[] columns) {
    StringBuilder list = new StringBuilder();
    for (String column : columns) {
      if (list.length() > 0) {
        list.append(", ");
      }
      // Example: prefix "t." with columns a and b gives "t.a, t.b".
      list.append(prefix).append(column);
    }
    return list.toString();
  }

  /** Binds each value from the given index on; returns the index after the last one bound. */
  public static int bindAll(int index, PreparedStatement statement, Collection<?> values) throws SQLException {
    for (Object value : values) {
      // Example: index 1 with three values binds 1 to 3 and returns 4, the next free index.
      statement.setObject(index++, value);
    }
    return index;
  }

  /**
   * Binds each value from the given index on, as strings when asStrings is set; returns the index
   * after the last one bound.
   */
  public static int bindValues(int index, PreparedStatement statement, Collection<?> values, boolean asStrings)
      throws SQLException {
    for (Object value : values) {
      if (asStrings) {
        // A null stays a SQL null rather than becoming the text "null".
        statement.setString(index++, value == null ? null : String.valueOf(value));
      } else {
        statement.setObject(index++, value);
      }
    }
    return index;
  }
}
