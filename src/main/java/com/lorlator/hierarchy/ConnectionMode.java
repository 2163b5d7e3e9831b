package com.lorlator.hierarchy;

import com.lorlator.util.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** Reads the first column(s) of a row as one value of a fixed type. */
public abstract class ConnectionMode<T> implements RowMapper<T> {

  /** The first column as a string. */
  public static final ConnectionMode<String> DEFAULT = new ConnectionMode<String>() {
    @Override
    public String mapRow(ResultSet rs) throws SQLException {
      return rs.getString(1);
    }
  };

  /** The first column as a string, read on the connection in use. */
  public static final ConnectionMode<String> CURRENT = DEFAULT;

  /**
   * Another name for DEFAULT, the same instance.
   */
  public static final ConnectionMode<String> STRING = DEFAULT;

  /** The first column as an Integer, null for SQL NULL. */
  public static final ConnectionMode<Integer> INTEGER = new ConnectionMode<Integer>() {
    @Override
    public Integer mapRow(ResultSet rs) throws SQLException {
      // getInt gives 0 for SQL NULL, so wasNull is what tells a stored 0 apart from NULL.
      int value = rs.getInt(1);
      return rs.wasNull() ? null : Integer.valueOf(value);
    }
  };

  /** A count in the first column; SQL NULL counts as 0. */
  public static final ConnectionMode<Integer> COUNT = new ConnectionMode<Integer>() {
    @Override
    public Integer mapRow(ResultSet rs) throws SQLException {
      // Never returns null, unlike INTEGER.
      return Integer.valueOf(rs.getInt(1));
    }
  };

  public static final ConnectionMode<Timestamp> TIMESTAMP = new ConnectionMode<Timestamp>() {
    @Override
    public Timestamp mapRow(ResultSet rs) throws SQLException {
      // SQL NULL comes back as null.
      return rs.getTimestamp(1);
    }
  };

  /** The first two columns as a pair of strings. */
  public static final ConnectionMode<Pair<String, String>> STRING_PAIRS =
      new ConnectionMode<Pair<String, String>>() {
        @Override
        public Pair<String, String> mapRow(ResultSet rs) throws SQLException {
          // The row needs at least two columns; either value may be null.
          return Pair.of(rs.getString(1), rs.getString(2));
        }
      };
}
