package com.lorlator.hierarchy;

import com.lorlator.util.BooleanFormat;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** Reading columns of a result set: texts without the padding of CHAR columns, Y/N flags. */
public final class ResultSets {
  private ResultSets() {
  }

  /** The text of the column without trailing blanks; null for SQL NULL. */
  public static String getString(ResultSet rs, int column) throws SQLException {
    return trimEnd(rs.getString(column));
  }

  public static String getString(ResultSet rs, String column) throws SQLException {
    return trimEnd(rs.getString(column));
  }

  public static String readString(ResultSet rs, int column) throws SQLException {
    return getString(rs, column);
  }

  public static String getStringAt(ResultSet rs, int column) throws SQLException {
    return getString(rs, column);
  }

  /** A Y/N flag column; NULL reads as false. */
  public static boolean getBoolean(ResultSet rs, int column) throws SQLException {
    return BooleanFormat.parse(rs.getString(column));
  }

  /** The value of the column; the default when it is SQL NULL. */
  @SuppressWarnings("unchecked")
  public static <T> T get(ResultSet rs, String column, T defaultValue) throws SQLException {
    Object value = rs.getObject(column);
    // Unchecked: a value of another type fails with ClassCastException where the caller uses it,
    // not here.
    return value == null ? defaultValue : (T) value;
  }

  /** An int column, or the default for SQL NULL. */
  public static int get(ResultSet rs, String column, int defaultValue) throws SQLException {
    // getInt gives 0 for SQL NULL, so wasNull is what tells a stored 0 from NULL.
    int value = rs.getInt(column);
    return rs.wasNull() ? defaultValue : value;
  }

  public static Timestamp getTimestamp(ResultSet rs, int column) throws SQLException {
    return rs.getTimestamp(column);
  }

  public static boolean isNotNull(ResultSet rs, int column) throws SQLException {
    // getObject returns null for SQL NULL of any column type.
    return rs.getObject(column) != null;
  }

  private static String trimEnd(String s) {
    if (s == null) {
      return null;
    }
    int end = s.length();
    // Only ' ' is removed, not tabs or other whitespace; leading blanks stay and an all-blank
    // value becomes the empty string.
    while (end > 0 && s.charAt(end - 1) == ' ') {
      end--;
    }
    return s.substring(0, end);
  }
}
