package com.lorlator.sql;

import com.lorlator.util.BooleanFormat;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/** Binding of flags and dates to statements. */
public final class StatementUtil {
  private StatementUtil() {
  }

  /** Binds a flag as Y/N. */
  public static void set(PreparedStatement ps, int index, boolean value) throws SQLException {
    ps.setString(index, BooleanFormat.format(value));
  }

  /** Binds a time; null binds SQL NULL. */
  public static void set(PreparedStatement ps, int index, Date value) throws SQLException {
    if (value == null) {
      // Typed as TIMESTAMP so that the driver knows the type of the NULL.
      ps.setNull(index, Types.TIMESTAMP);
    } else {
      // Keeps the full millisecond time; a plain Date has to become a Timestamp for setTimestamp.
      ps.setTimestamp(index, new Timestamp(value.getTime()));
    }
  }
}
